/*
 * Holds the user-interface strings for two languages as parallel arrays and returns one string by
 * its numeric index. setLang must run first, because it points t at one of the arrays and get
 * reads only from t. Callers refer to texts purely by position, such as the score panel captions
 * at 64 to 67, so both arrays must keep the same meaning at the same index.
 */
package application;

public class Texts {

	/**
	 * Index N here and in swedish must be the same text; both arrays hold 103 entries, ending with
	 * an empty one. Inserting or removing an entry shifts every later index that callers use.
	 * Empty strings occupy slots such as 42 and 61 to 63, which keeps the later numbers in place.
	 */
	String[] english = {
	// 0 
		"Start a new game",
		"Quit game",
		"Statistics",
		"Settings",
		"Help and about",
		"I've had emough",			// 5
		"Error reading config file ",
		"Click Play button to start a new game",
		"You are a winner!",
		"You lose this game!",
		"You're pathetic!",			// 10
		"OK - well done!",
		"Sorry - try again!",
		 "Hmm - another loss, I'm afraid. Quit?",
		"Confirmation",
		"Closing program",				// 15
		"Wanna save the game?",
		"Yes",
		"No",
		"Cancel",
		"Loading saved game...",		// 20
		"Cannot read saved game file!",
		"Not a legal move!",
		"Bank pile has been emptied now!",
		"If no moves - click bank pile",
		"New game started",			// 25
		"Game settings",
		"Language:",
		"  Show completed bars",
		"Max re-shuffles:",
		"Blink movable cards:",		// 30
		"Sound effects",
		"  Activate",
		"Card decks",
		"Background",
		"Choose a card deck",			// 35
		"Cardbacks",
		"Choose cardbacks",
		"Choose background",
		"Click image to select",
		"Close",						// 40
		"When loneliness hits you...",
		"",
		"Help",
		"Scoring",
		"Last score:",				// 45
		"High score:",
		"In a row",
		"Winning streak:",
		"Losing streak:",
		"Present:",
		"Totals",
		"Wins:",
		"Losses:",
		"Win ratio:",
		"Trend",
		"Reset",						// 56
		" - new record!",
		"Undo move",
		"Redo move",
		"moved to",
		"",
		"",							// 62
		"",
		"Cards done:",
		"Score:",
		"Time:",
		"Game nr: ",
		"Want to discard your lousy record?",	// 68
		"Flips left:",
		"Go buy a lottery ticket!",
		"What incredible luck!!!",
		"Not exactly fast, are we?",
		"Nice going!",					// 73
		"That was soo good!",
		"Sheer luck!!!",
		"Get a life!!!",
		"Not too bad!",
		"Piece of cake!",				// 78
		"Why don't you quit now!",
		"Sorry, but you're a loser!",
		"That was really lousy!",
		"Consider this as time lost!",
		"Hmmm, you know the rules?",	// 83
		"You're a joke!",
		"Bad luck, maybe?",
		"Get a life!",
		"My grandma plays better!",
		"It's not that easy!",			// 88
		"You'd better quit now!",
		"Your record sucks!",
		"Aren't you ashamed?",
		"Nothing to brag about!",
		"Re-shuffle cards",				// 93
		"Re-shuffle ",
		"Saved game loaded",
		"Click to turn up a new card",
		"No moves!",
		"A possible pair",				// 98
		"No more pair available",
		"Last re-shuffle",
		"Re-shuffles done",
		""
	};

	/**
	 * Several entries are packed on each line, so each trailing number comment gives the index of
	 * the first entry on its line. The order must match english exactly, entry for entry.
	 */
	String swedish[] = {
	// 0	
		"Starta ett nytt spel","Avsluta spelet","Statistik","Inställningar","Hjälp och Om","Jag har fått nog",
		"Fel vid inläsning av config-filen ","Klicka på Spela-knappen för att starta ett nytt spel","Du är en vinnare!",
		"Det här spelet förlorar du!","Du är patetisk!","OK - bra gjort!","Sorry - försök igen!",
		"Hmm - en ny förlust är jag rädd. Avsluta?","Bekräftelse","Avslutar programmet",
		"Vill du spara spelet?","Ja","Nej","Avbryt",
		"Laddar sparat spel...","Kan inte läsa in sparat spel!","Felaktigt drag!","Banken är tömd nu!","Om inget drag - klicka på bank-högen",
		"Nytt spel startat","Spelet","Språk:","  Visa kompletterings-linjer","Max om-flyttningar:",// 25
		"Blinka flyttbara kort:","Ljudeffekter","  Aktivera","Spelkort","Bakgrund",
		"Välj en kortlek","Baksidor","Välj baksida","Välj bakgrund","Klicka på bilden för att välja",
		"Stäng","När ensamheten slår till...","","Hjälp","Poäng",
		"Senaste:","Högsta:","I rad","Vinster:","Förluster:",
		"Senast:",	
		"Totalt","Vinster:","Förluster:","Vinstandel:","Trend",
		"Nollställ"," - rekord!","Backa drag","Gör om drag","flyttad till",
		"","","","Kort klara:",		// 61
		"Poäng:","Tid:","Spel nr: ","Vill du rensa din usla historia?","Flips kvar:",		// 65
		"Köp en lott!","Snacka om tur!!!","Du är inte snabb, direkt","Snyggt jobbat!","Det där var såå bra!",	// 70
		"Ren tur!!!","Skaffa ett liv!!!","Inte så dåligt!","Lätt som en plätt!","Varför inte lägga av nu?",	// 75
		"Sorry, men du är en loser!","Det där var riktigt uselt!","Se det här som förlorad tid!","Hmmm, kan du reglerna?","Du är ett skämt!",	// 80
		"Ren otur, kanske?","Skaffa ett liv!","Min mormor spelar bättre!","Inte så lätt - tydligen!","Varför inte lägga av nu?",	// 85
		"Ditt rekord suger!","Borde du inte skämmas?","Inget att skryta om!",
		"Flyttaa om korten","Flytta om ",		// 93
		"Sparat spel inläst","Klicka för att vända upp ett nytt kort","Inget drag!",		// 95
		"Ett möjligt par","Inga fler par finns","Sista flytta om","Flytta om gjort",""
	};
	
	/**
	 * Refers to the chosen array itself, so switching language later just repoints it; it stays
	 * null until setLang is called.
	 */
	String[] t;		// The texts for selected language
	
	/**
	 * Zero selects English, and any other value, including a negative one, selects Swedish.
	 */
	public void setLang(int lang)
	{
		if( lang == 0)
			t = english;
		else
			t = swedish;
	}
	
	/**
	 * A plain array lookup: a number outside 0 to 102 throws ArrayIndexOutOfBoundsException, and a
	 * call made before setLang throws NullPointerException because t is still null.
	 */
	public String get( int tnr)
	{
		return t[tnr];
	}
	
}
