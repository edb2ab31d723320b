/*
 * Runs one game of a card patience on a grid of 4 rows by 13 columns, with empty cells acting as
 * holes. A move fills a hole with the card one value above its left neighbour, in the same suit,
 * or fills a hole in column 0 with a card of value 2. Dealing, reshuffling, moving single cards,
 * restoring a saved game and the end-of-game sweep are each animated by a repeating Timeline whose
 * handler steps shared fields and stops itself. After every change on the board, checkAll
 * recomputes the holes, the legal moves, win or loss, and the score. Settings and statistics go to
 * a line-based config file, an unfinished game to a game file, and undo/redo to an indexed move
 * list.
 */
package application;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.util.Duration;

public class Game {
	 
	MainPane M;
	BoardPane B;
	Texts T;

	static final String cfgFileName="AddictFX.cfg";
	static final String gameFileName="AddictFX.gam";
	static final String VERSION="1.5";
	static final String DATE="Jul 2024";
	
	// game state
	static final int NOT_STARTED=0;
	static final int PLAYING=1;
	static final int LOSS=2;
	static final int WIN=3;
	static final int QUIT=4;
	
	static final int GAMEOVER=9;
	
	/**
	 * game_state takes one of the constants above; checkAll, checkForWin and restoreTiming set it,
	 * and updateStat and the timer handlers read it.
	 */
	int game_state=NOT_STARTED;
    boolean exitDone=false;

	static final int BLACK=0;
	static final int RED=1;
	static final int WHITE=2;

	ArrayList <Image>fronts=new ArrayList<>();
	Image backside;
	
	/**
	 * A front image path is deckName, then a suit letter and a two-digit value, for example
	 * deck_01/S05.png, loaded in suit-major order so the front for suit i and value v sits at
	 * index i*13+v-1.
	 */
	char[] cardsuit= { 'H', 'S', 'C', 'D'}; // Red 0, Black 1, precedes value
	String[] cardvalue= {"01","02","03","04","05","06","07","08","09","10","11","12","13"};

	/**
	 * origdeck is looked up by the card numbers stored in a game file; deck holds the deal order
	 * and, after dealing, the lined-up aces; reshuffle holds the cards being redealt.
	 */
	ArrayList<Card>origdeck=new ArrayList<Card>();
	ArrayList<Card> deck=new ArrayList<Card>();
	ArrayList<Card> reshuffle=new ArrayList<Card>();
	
	/**
	 * Each row has 14 slots but only columns 0 to 12 are read or written here; a null cell is a
	 * hole.
	 */
	Card[][] rows = new Card[][]{
		new Card[14],new Card[14],new Card[14],new Card[14] };
	
	Timeline restoreTimer;
	Timeline newTimer;
	
	int newr;
	int newc;
	
	Timeline blinkTimer;
	int blinkCounter;
	boolean blinksw=false;
	int blinkObject;
	
	Timeline shuffleTimer;
	boolean shufflesw;
	int shuffleCounter;

	Timeline mTimer;
	int moveCounter;
	
	Timeline eTimer;
	
	Timeline goTimer;

	/**
	 * mygenerator draws each game number and generator is reseeded with that number before
	 * shuffling, so one gamenr always gives the same order of a given list.
	 */
	Random mygenerator=new Random(System.currentTimeMillis());
	Random generator=new Random();
	Random rn=new Random(System.nanoTime());
	
	int gamenr;
	
	File gameFile;
	boolean restart=false;
	int bgnr=-1;
	
	int newbgnr=5;
	int lang=0;
	
	boolean soundsw=true;
	boolean showBars=true;
	int maxShuffles=4;
	int maxBlinks=1000;
	
	String deckName="deck_01";
	String backName="B12";
	
	int shuffles=0;
	
	/**
	 * holes and prevs are parallel: prevs[i] is the card left of holes[i], or null when the hole
	 * is in column 0 or follows another hole; holes stores column in x and row in y.
	 */
	Point[] holes=new Point[4];
	Card[] prevs=new Card[] { null, null, null,  null};
	
	Point target;
	
	/**
	 * Count of cards with a legal move, which is also the number of B.from markers shown.
	 */
	int numFroms; 

	int completed;
	/**
	 * Per row, how many cards from column 0 are already in suit order starting at 2.
	 */
	int[] compCards=new int[] {0,0,0,0};
	
	int score;
	int elapsedTime;
	int lastScore=0;
	
	int highScore=0;
	int wins=0;
	int losses=0;
	int winStreak=0;
	int lossStreak=0;
	/**
	 * Positive for the current run of wins, negative for the current run of losses.
	 */
	int currStreak=0;
	String wlTrend=""; // saves last 100 wins(1) and losses(0)
	int startScore=0;

	boolean newHigh;
	
	Timeline moveTimer;
	int mCount;
	Card mCard;
	Point mP;
	ArrayList<Card>cardsToMove=new ArrayList<Card>();
	boolean spreadSw=false;

	SoundPlayer sound;
	Thread sthread;
	float volume=-16.5f;

	// sound types
	final static int S_TEST=0;
	final static int S_SHUFFLE=1;
	final static int S_DEAL=2;
	final static int S_CARD=3;
	final static int S_DUMP=4;
	final static int S_ATTENTION=5;
	final static int S_WIN=6;
	final static int S_LOSS=7;
	final static int S_LOSSMORE=8;
	final static int S_LOAD=9;
	/**
	 * Indexed by the S_ constants, so this order must follow their values.
	 */
	final String[] sTypes= {"T", "S", "D", "C", "dump", "A", "W", "L0", "LM", "load"};
	
	ArrayList<Move>moveList =new ArrayList<Move>();
	/**
	 * Index of the last applied move in moveList; -1 when there is nothing to undo.
	 */
	int moveNr;
	Move lastMove;
	int markNr;

	boolean testsw=false;
		
	public Game(MainPane m) {
		M=m;
		T=M.T;
		
        // Saves the config when the JVM exits, unless exitDone has been set.
        Runtime.getRuntime().addShutdownHook(new Thread()
        {
            public void run()
            {
                if(!exitDone) writeConfig();
            }
        });

        for (int i=0; i<4;i++) {
        	holes[i]=new Point(0,0);
        }

        // Every timer is a single repeating KeyFrame; the handlers below stop their own timer when
        // the animation ends.
        restoreTimer=new Timeline(new KeyFrame(Duration.millis(40),restoreTiming));
        restoreTimer.setCycleCount(Timeline.INDEFINITE);

        newTimer=new Timeline(new KeyFrame(Duration.millis(36),newGameTiming));
        newTimer.setCycleCount(Timeline.INDEFINITE);
        
        blinkTimer=new Timeline(new KeyFrame(Duration.millis(500),blinkTiming));
        blinkTimer.setCycleCount(Timeline.INDEFINITE);

        shuffleTimer=new Timeline(new KeyFrame(Duration.millis(120),shuffleTiming));
        shuffleTimer.setCycleCount(Timeline.INDEFINITE);

        eTimer=new Timeline(new KeyFrame(Duration.millis(1000),elapsedTiming));
        eTimer.setCycleCount(Timeline.INDEFINITE);

        goTimer=new Timeline(new KeyFrame(Duration.millis(500),gameoverTiming));
        goTimer.setCycleCount(Timeline.INDEFINITE);
        // goTimer waits 500 ms before its first tick so the last move is seen before the game
        // ends.
        goTimer.setDelay(Duration.millis(500));

        mTimer=new Timeline(new KeyFrame(Duration.millis(100),moveTiming));
        mTimer.setCycleCount(Timeline.INDEFINITE);

        moveTimer=new Timeline(new KeyFrame(Duration.millis(60),moveCollTiming));
        moveTimer.setCycleCount(Timeline.INDEFINITE);

        // The config must be read first because it supplies lang, deckName and backName for the
        // calls that follow.
        readConfig();
        T.setLang(lang);
        loadCardImages();
		loadBackImage();

        sound=new SoundPlayer(M.slib,sTypes);
        
	}
    
	public void loadCardImages() {
    	String filename;
    	Image icon;
    	
        String dirname="file:"+M.cDir+"res/";
        
        fronts.clear();
        for (int i=0;i<4;i++) { // suits
        	for (int j=0;j<13;j++) { // values
	        	filename=dirname+deckName+"/"+cardsuit[i]+cardvalue[j]+".png";
	        	icon=new Image(filename);
	        	fronts.add(icon);
        	}
        }
	}

	public void loadBackImage() {
		String filename="file:"+M.cDir+"res/backs/"+backName+".png";
		backside=new Image(filename);
	}

	public void readConfig() {
		BufferedReader in;

		try {
			// A missing file returns here and keeps every field's default.
			in=new BufferedReader(new FileReader(M.cDir+cfgFileName));
		} catch (FileNotFoundException ex1) {
			System.out.println("Cannot open config file");
			return;
		}
		// Lines are read in the fixed order that writeConfig writes them; a missing line gives
		// null and is caught below.
		try (in) {

			String line;

			// read language
			line=in.readLine();
			lang=Integer.parseInt(line);
			
			// read statistics
			line=in.readLine();
			String[] fields=line.split(";");
			// A statistics line without exactly seven fields is skipped and the defaults stay.
			if (fields.length==7) {
				lastScore=Integer.parseInt(fields[0]);
				highScore=Integer.parseInt(fields[1]);
				wins=Integer.parseInt(fields[2]);
				losses=Integer.parseInt(fields[3]);
				winStreak=Integer.parseInt(fields[4]);
				lossStreak=Integer.parseInt(fields[5]);
				currStreak=Integer.parseInt(fields[6]);
			}
	            
			// sound switch
			line=in.readLine();
			if (Integer.parseInt(line)==0) soundsw=false;

			line=in.readLine();
			volume=Float.parseFloat(line);

	        // read background number
			line=in.readLine();
			// writeConfig stores bgnr in this slot, so the background in use is loaded as the next
			// one.
			newbgnr=Integer.parseInt(line);

			// read max none winning shuffles
			line=in.readLine();
			maxShuffles=Integer.parseInt(line);

			// read max blinks
			line=in.readLine();
			maxBlinks=Integer.parseInt(line);

			// read other
			line=in.readLine();
			if (Integer.parseInt(line)==0) showBars=false;
				
			deckName=in.readLine();
			backName=in.readLine();
			line=in.readLine();
			fields=line.split(",");
			if (fields.length==2) {
				M.wPos.x=Integer.parseInt(fields[0]);
				M.wPos.y=Integer.parseInt(fields[1]);
			}
			
			wlTrend=in.readLine();

			return;
		} catch (IOException | NumberFormatException | NullPointerException ex) {
			System.out.println("Cannot read config file");
			// At start-up readConfig runs before the message line and the texts exist.
			if (M.message!=null) M.showMessage(T.get(6));
			highScore=0;
			wins=0;
			losses=0;
			winStreak=0;
			lossStreak=0;
			currStreak=0;
		}
		return;
	}

	public void writeConfig() {
		File sf = new File(M.cDir+cfgFileName);

		// The window position is taken from the stage at save time, so it is stored even if
		// nothing else changed.
		M.wPos.x=(int)M.stage.getX();
		M.wPos.y=(int)M.stage.getY(); 

		try {
			PrintWriter out = new PrintWriter(new FileWriter(sf));

			out.println(Integer.toString(lang));
			out.println(String.format("%d;%d;%d;%d;%d;%d;%d",
					lastScore, highScore, wins, losses, winStreak, lossStreak, currStreak));

			if (soundsw) {
				out.println("1");
			} else{
				out.println("0");
			}
			out.println(Float.toString(volume));
			out.println(Integer.toString(bgnr));

			out.println(Integer.toString(maxShuffles));
			out.println(Integer.toString(maxBlinks));
			if (showBars) {
				out.println("1");
			} else{
				out.println("0");
			}
			out.println(deckName);
			out.println(backName);
			out.println(M.wPos.x+","+M.wPos.y);
			out.println(wlTrend);
			out.close();
		} catch (IOException e) {
			System.out.println("Cannot write config file");
		}
	}

	public void checkSaved() {
		
		gameFile=new File(M.cDir+gameFileName);
		// initGame resumes the saved game instead of dealing whenever restart is set.
		if (gameFile.exists()) restart=true;
		return;
	}

	public void loadSaved() {
		String line;
		String[] sa;
		int nr;
		
		M.showMessage(T.get(20));
		try (BufferedReader in=new BufferedReader(new FileReader(gameFile))) {
			
			line=in.readLine();
			gamenr=Integer.parseInt(line);
			line=in.readLine();
			score=Integer.parseInt(line);
			line=in.readLine();
			completed=Integer.parseInt(line);
			
			// elapsed time
			line=in.readLine();
			elapsedTime=Integer.parseInt(line);
			
			// shuffles
			line=in.readLine();
			shuffles=Integer.parseInt(line);
			
			Card card;
			for (int r=0; r<4; r++) {
				line=in.readLine();
				sa=line.split(";");
				// Field 0 is the row number written by saveGame, so column c comes from field c+1;
				// -1 marks a hole.
				for (int i=1;i<sa.length;i++) {
					int c=i-1;
					nr=Integer.parseInt(sa[i]);
					if (nr!=-1) {
						card=origdeck.get(nr);
						card.row=r;
						card.col=c;
						card.pto=getPoint(r,c);
						cardsToMove.add(card);
					}
				}
			}
			
			in.close();
			
			// The file is removed once loaded, so a saved game can be resumed only once.
			if (gameFile.delete()) {
				M.showMessage(T.get(95));
			} else {
				M.showMessage("Game file delete failed");
			}
	
			
			mCount=20;
			// Cards appear one per restoreTiming tick after a one-second pause.
			restoreTimer.setDelay(Duration.millis(1000));
			restoreTimer.play();
			
		} catch (IOException | NumberFormatException | NullPointerException ex) {
			M.showMessage(T.get(21));
		}
		
	}

	public void saveGame() {

		PrintWriter out;

		try {
			File gameFile=new File(M.cDir+gameFileName);
			out=new PrintWriter(new FileWriter(gameFile));

			out.println(gamenr);
			out.println(score);
			out.println(completed);
			out.println(elapsedTime);
			out.println(shuffles);
			
			Card c;
			// Each row line is the row number followed by 13 card numbers or -1, for example
			// "0;5;-1;..." when column 1 is a hole.
			for (int r=0;r<4;r++) {
				String line=Integer.toString(r);
				for (int nr=0;nr<13;nr++) {
					c=rows[r][nr];
					if (c==null) {
						line+=";-1";
					} else {
						line+=";"+c.nr;
					}
				}
				out.println(line);
			}
			
			out.close();
			
		} catch (IOException e) {
			System.out.println("Cannot save game file");
		}

	}


	public void initGame() {
		
		deck.clear();
				
		startScore=500;
		score=0;
		completed=0;
		
		// A new deal is animated by newTimer; a restart instead places cards from the game file.
		if (restart==false) {
			shuffleDeck();
			game_state=PLAYING;
			M.showMessage("");
			clearMoves();
			completed=0;
			shuffles=0;
			numFroms=0;
			
			// deal animation
			playSound(S_SHUFFLE,false);
			newr=0; newc=0;
			newTimer.play();
		} else {
			loadSaved();
		}

		return;
	}

	// shuffle the deck
	public void shuffleDeck() {
		
		// put all cards in a ArrayList
		for (int i=0;i<52;i++) {
			deck.add(origdeck.get(i));
		}

		// shuffle the deck with the seed
	    gamenr=mygenerator.nextInt(99999999);
		generator.setSeed(gamenr);
		Collections.shuffle(deck,generator);
		
		return;
	}
	

	// place the card on the board/row
	
	public void placeCard(int r,int c) {
		// Works on the shared mCard, so callers must set mCard first; it sets the cell, the card's
		// coordinates and its screen position.
		rows[r][c]=mCard;
		mCard.row=r;
		mCard.col=c;
		mCard.pcc=getPoint(r,c);
		
    	mCard.relocate(mCard.pcc.x,mCard.pcc.y);

    	mCard.turn(true,false);

    	return;
	}
	
	public void dropCard(boolean sw) {

		Boolean success=false;

		// Check if dropped close enough (within 25 points) 
		Point pc=new Point(mCard.pcc);
		Point pt=new Point(mCard.target);
		
		if (sw) {
			success=true;
		} else {
			int dx=Math.abs(pc.x-pt.x);
			int dy=Math.abs(pc.y-pt.y);
			// A drag released at (310,205) for a target at (300,190) gives dx=10 and dy=15, both
			// under 25, so it is accepted; sw=true skips the check for animated moves.
			if (dx<25 && dy<25) 
				success=true;
		}
		
		if (success) {
			// The move is recorded before row and col change so it keeps the origin cell.
			lastMove=addMove(mCard.row, mCard.col, mCard.trow, mCard.tcol, mCard);
			rows[mCard.row][mCard.col]=null;
			mCard.col=mCard.tcol;
			mCard.row=mCard.trow;
			rows[mCard.row][mCard.col]=mCard;
			mCard.pcc.x=pt.x;
			mCard.pcc.y=pt.y;
			mCard.relocate(pt.x,pt.y); 

			M.showMessage(String.format("%s %s %d;%d", mCard.cval,T.get(60),
					mCard.row+1,
					mCard.col+1));
			
			M.scorePanel.setCdone();
			
		} else { // move back
			mCard.relocate(mCard.pcs.x,mCard.pcs.y); 
			M.showMessage(T.get(22));
		}
		
		checkAll();
		
    	return;

	}
	
	
	public void checkAll() {
		
		// Holes must be found before the win check and before each card is tested against them.
		findHoles();
		if (checkForWin()) return;
		
		Point p;
		
		clearFroms();
		
		for (int r=0; r<4; r++) {
			for (int c=0; c<13; c++) {
				if (rows[r][c]!=null) {
					Card card=rows[r][c];
					card.setCursor(M.nohand);
					card.target=null;
					for (int i=0; i<4;i++) { // for each hole
						int cval;
						// cval is the value a hole accepts, minus one: a column-0 hole takes a 2
						// (cval 1, any suit), a hole behind another hole takes nothing (99),
						// otherwise it takes the left card's value plus one in its suit, so a king
						// on the left blocks the hole.
						if (prevs[i]==null) {
							if (holes[i].x==0) { // hole by row start 
								// is for ace
								cval=1;
							} else {
								cval=99;
							}
						} else {
							cval=prevs[i].value;
						}
						if (card.value==cval+1) { // exception for aces
							if (cval==1 || card.suit==prevs[i].suit) {
								// move to this hole
								p=getPoint(holes[i].y, holes[i].x);
								card.target=p;
								card.tcol=holes[i].x;
								card.trow=holes[i].y;
								
								card.setCursor(M.hand);
								
								
								// arrange flashing cursor over the card 
								p=getPoint(r, c);
								B.from[numFroms].relocate(p.x, p.y);
								B.from[numFroms].setVisible(true);
								B.from[numFroms].toFront();
								numFroms++;
								// Stop at the first fitting hole so each card gets one target and
								// one marker.
								break;
							}
						}
					}
				}
			}
		}

		// With no moves left, the game is lost once all reshuffles are used; otherwise the shuffle
		// button blinks 6 times.
		if (numFroms==0) {
			if (shuffles==maxShuffles) {
				game_state=LOSS;
				clearMoves();
				goTimer.play();
			} else {
				blinksw=false;
				blinkCounter=6;
				blinkObject=2;
				blinkTimer.play();
			}
		} else {
			if (maxBlinks>0) {
				blinkCounter=maxBlinks;
				blinksw=false;
				blinkObject=1;
				blinkTimer.play();
			}
		}
		
		updateScore();

		return;
	}
	
	/*
	 * find holes that can accept a card
	 */
	public void findHoles() {

		int h=0;
		
		for (int r=0; r<4; r++) {
			for (int c=0; c<13; c++) {
				if (rows[r][c]==null) {
					holes[h].x=c;
					holes[h].y=r;
					// A hole in column 0 has no left neighbour, so its prev is null.
					if (c > 0) {
						prevs[h]=rows[r][c-1];
					} else {
						prevs[h]=null;
					}
					h++;
					// Scanning ends once four holes are found; holes beyond that are not recorded.
					if (h==4) return;
				}
			}
		}

	}
	
	public void showFroms() {
	}

	public void clearFroms() {
		blinkTimer.stop();
		for (int i=0;i<numFroms;i++) {
			// hide list of froms
    		B.from[i].relocate(0,0);
			B.from[i].setVisible(false);
		}
		numFroms=0;
	}
	
	public void showTo() {
		// show target hole
		
		B.to.relocate(mCard.target.x,mCard.target.y);
		B.to.setVisible(true);
		
	}

	public void clearTo() {
		// hide target hole
		B.to.relocate(0,0);
		B.to.setVisible(false);

	}

	public void reShuffle() {
		
		reshuffle.clear();
		
		shuffles++;
		shufflesw=true;
		
		// The four origdeck entries at 0, 13, 26 and 39 are always mixed back in; whichever cells
		// they land on become holes.
		reshuffle.add(origdeck.get(0));
		reshuffle.add(origdeck.get(13));
		reshuffle.add(origdeck.get(26));
		reshuffle.add(origdeck.get(39));
		
		// collect cards out of sequence on each row and add to the reshuffle deck
		char suit;
		for (int r=0; r<4; r++) {
			suit=' ';
			for (int c=0; c<13; c++) {
				mCard=rows[r][c];
				if (mCard!=null) {
					if (c==0 && mCard.value==2) {
						suit=mCard.suit;
					}
					// Once one card breaks the run, suit becomes blank and the rest of the row is
					// collected; for 2S,3S,7H,5S the first two stay and 7H and 5S are collected.
					if (mCard.value!=c+2 || mCard.suit!=suit) {
						// The current screen position is the start point of the shuffle animation.
						mCard.pcc.x=(int) mCard.getLayoutX();
						mCard.pcc.y=(int) mCard.getLayoutY();
						reshuffle.add(mCard);
						rows[r][c]=null;
						suit=' ';
					}
				}
			}
		}
		
	    gamenr=mygenerator.nextInt(99999999);
		generator.setSeed(gamenr);
		Collections.shuffle(reshuffle,generator);
		
		
		// re-place the cards on the rows (not aces)
		int n=0;
		// The null cells are the old holes plus every collected card, which matches the size of
		// reshuffle, so n stays within the list.
		for (int r=0; r<4; r++) {
			for (int c=0; c<13; c++) {
				if (rows[r][c]==null) {
					mCard=reshuffle.get(n);
					n++;
					if (mCard.value!=1) {
						mCard.target=getPoint(r,c);
						mCard.trow=r;
						mCard.tcol=c;
					}
				}
			}
		}

		// The redeal is animated over 10 ticks of shuffleTiming.
		shuffleCounter=10;
		shuffleTimer.play();

		return;
	}

	public void setShuffleTxt() {
		if (shuffles==maxShuffles) {
			B.shuffleTxt.setText(T.get(101));
			B.shuffleBtn.setDisable(true);
			B.shuffleTxt.setDisable(true);
			return;
		}
		String s;
		
		// The last remaining reshuffle gets its own text; otherwise the next shuffle number and
		// the limit are shown, for example 2/4 after one shuffle.
		if (shuffles+1==maxShuffles) {
			s=T.get(100);
		} else {
			s=String.format("%s %d/%d", T.get(94), shuffles+1,maxShuffles);
		}
		B.shuffleTxt.setText(s);
	}

	public boolean checkForWin() {
		boolean rc=true;
		
		completed=0;
		for (int r=0;r<4;r++) {
			int c=0;
			Card card=rows[r][c];
			if (card!=null) {
				char suit=card.suit;
				// Columns 0 to 11 must hold values 2 to 13 in one suit; c stops at the first miss,
				// so 2H,3H,9D gives c=2 for that row.
				for (c=0;c<12;c++) {
					card=rows[r][c];
					if (card==null) {
						rc=false;
						break;
					} else {
						if (card.value!=c+2 || card.suit!=suit) {
							rc=false;
							break;
						}
					}
				}
			} else {
				rc=false; // a row with a gap in column 0 is not done
			}
			compCards[r]=c;
			completed+=c;
		}

		if (showBars) {
			for (int i=0; i<4; i++) {
				if (compCards[i]==0) {
					B.compBar[i].setWidth(0);
				} else {
					// Bar width grows 80 per card after the first, for example 3 cards give
					// 74+2*80=234.
					B.compBar[i].setWidth(74+(compCards[i]-1)*80);
				}
			}
		}
		if (rc) { // game has been won
			game_state=WIN;
			updateScore();
			clearMoves();
			goTimer.play();
			playSound(S_WIN,false);
		}
		
		return rc;
	}

	public Point getPoint(int r,int c) {
		Point p=new Point();
		p.x=B.cardX+c*B.dX; 
		p.y=B.cardY+r*B.dY;
		return p;
	}
	

	public void updateScore() {

		// With 30 cards in sequence after 250 seconds the score is 500+600-50=1050; elapsed time
		// counts in whole 5-second steps.
		score=startScore + completed*20 - elapsedTime/5;
		M.scorePanel.setScore();
		return;
	}

	public void updateStat() {


		if (game_state==WIN) {
			
			wins++; 
			wlTrend=wlTrend+"1";
			newHigh=false;
			
			if (score > highScore) {
				// The first win ever sets the high score without marking it as a new high.
				if (highScore>0)
					newHigh=true;
				highScore=score;
			}
			// A win after losses restarts the streak at 1; a loss after wins restarts it at -1.
			if (currStreak>=0) {
				currStreak++;
			} else {
				currStreak=1;
			}
			if (currStreak>winStreak) {
				winStreak=currStreak;
			}
		} else { // loss
			losses++;
			score=0;
			wlTrend=wlTrend+"0";
			if (currStreak<=0) {
				currStreak--;
			} else {
				currStreak=-1;
			}
			if (0-currStreak > lossStreak) {
				lossStreak=0-currStreak;
			}
		}
		// One result is added per call, so dropping one char keeps the history at 100 entries.
		if (wlTrend.length() > 100) {
			wlTrend=wlTrend.substring(1);
		}
		lastScore=score;
		return;
	}
	
	public void lineupAces() {

		Point pos=new Point(B.spreadPos);
		Card card;
		for (int i=0; i<52; i++) {
			card=origdeck.get(i);
			if (card.value==1) {
				deck.add(card);
				card.turn(true,true);
				// The aces are put face up in a row, each 12 pixels right of the previous,
				// starting 12 pixels right of B.spreadPos.
				pos.x+=12;
				card.relocate(pos.x,pos.y);

			}
		}

	}

	public void acesToBoard() {

		while (deck.size()>0) {
			mCard=deck.remove(0);
			int r;
			for (r=0; r<4; r++) {
				// Each ace goes to column 12 of the row whose column-0 card has the same si.
				if (rows[r][0].si == mCard.si) break;
			}
			rows[r][12]=mCard;
			mCard.row=r;
			mCard.col=12;
			mCard.pto=getPoint(r,12);
			mCard.pcc.x=(int) mCard.getLayoutX();
			mCard.pcc.y=(int) mCard.getLayoutY();
			mCard.toFront();
			// 1034 is the bar width for 13 cards under the formula in checkForWin.
			if (showBars) B.compBar[r].setWidth(1034);
			cardsToMove.add(mCard);
		}

		mCount=20;
		// The aces fly in over 20 moveCollTiming ticks.
		moveTimer.setDelay(Duration.millis(80));
		moveTimer.play();



		return;
	}
	
	public void playSound(int type, boolean wait) {
		if (soundsw) {
			sthread=sound.play(type, wait, volume);
		}
		
	}

	public void endCleanup() {
		writeConfig();
	}
	
	public void printStatus() {
		String s="";
		
		System.out.println("----------------------");

		for (int r=0; r<4; r++) {
			s=String.format("Row %d: ",r+1);
			for (int c=0; c<13; c++) {
				Card card=rows[r][c];
				if (card==null) {
					s+="null ";
				} else {
					s+=card.cval+" ";
				}
			}
			System.out.println(s);
		}
		for (int i=0; i<4; i++) {
			System.out.println(String.format("hole %d: %d;%d", i+1,holes[i].y+1,holes[i].x+1));
			if (prevs[i]==null) {
				System.out.println("   prev: null");
			} else {
				System.out.println(String.format("   prev: %s",prevs[i].cval));
			}
		}
		
	}

	// restore a saved game, one card at a time
	EventHandler<ActionEvent> restoreTiming=new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {

			// Pausing during the tick and playing again at the end keeps one card placed per tick.
			restoreTimer.pause();
			playSound(S_LOAD,false);

			mCard=cardsToMove.remove(0);
			placeCard(mCard.row,mCard.col);
			
			if (cardsToMove.size()==0) {
				restoreTimer.stop();
				restart=false;
				game_state=PLAYING;
				updateScore();
				M.navPanel.setVisible(true);
				B.shuffleBtn.setDisable(false);
				B.shuffleTxt.setDisable(false);
				M.scorePanel.setAll();
				setShuffleTxt();
				clearMoves();
				checkAll();
				// The aces are not in the game file, so they are lined up again after the restore.
				lineupAces();
				eTimer.play();
			} else {
				restoreTimer.play();
			}
		
			return;
		}
	}; 
	
	EventHandler<ActionEvent> newGameTiming=new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {

			mCard=deck.remove(0);
			
			// Aces are left out, so the four cells where they fall become the first holes.
			if (mCard.value==1) { // ace
				rows[newr][newc]=null;
			} else {
				placeCard(newr,newc);
			}

			if (deck.size()==0) { // done
				newTimer.stop();

				// send aces up to dock
				lineupAces();

				M.scorePanel.setAll();
				B.shuffleBtn.setDisable(false);
				B.shuffleTxt.setDisable(false);
				M.navPanel.setVisible(true);
				setShuffleTxt();
				
				elapsedTime=0;
				eTimer.play();

				checkAll(); // show any moves

			} else {
				newc++;
				if (newc==13) {
					newr++;
					newc=0;
				}
			}
			
			return;
		}
	}; 
	
	
	// game timers

	EventHandler<ActionEvent> blinkTiming=new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {

			blinkCounter--;
			switch (blinkObject) {
			case 1: // blink from's
				for (int i=0;i<numFroms;i++) {
					B.from[i].setVisible(blinksw);
				}
				break;
			case 2: // blink reshuffle button
				B.shuffleBtn.setVisible(blinksw);
				B.shuffleTxt.setVisible(blinksw);
				break;
			}
			// The first tick hides the blinking items and they show and hide in turns; with
			// blinkCounter 6 they end visible.
			blinksw=!blinksw;
			
			if (blinkCounter == 0) {
				blinkTimer.stop();
			}
			return;
		}
	}; 
	
	EventHandler<ActionEvent> shuffleTiming=new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {

			shuffleTimer.pause();
			shuffleCounter--;
			
			if (shuffleCounter==0) {
				shuffleTimer.stop();
				while (reshuffle.size()>0) {
					mCard=reshuffle.remove(0);
					if (mCard.value!=1) {
						placeCard(mCard.trow, mCard.tcol);
					}
				}
				setShuffleTxt();
				clearMoves();
				checkAll();
				shufflesw=false;
				return;
			}
			
			for (int i=0;i<reshuffle.size();i++) {
				mCard=reshuffle.get(i);
				if (mCard.value!=1) {
					// The position is the fraction shuffleCounter/10 of the distance back from
					// target; from x=100 to 500 at counter 5 this gives 500-400*5/10=300.
					int x=mCard.target.x - 
							(mCard.target.x-mCard.pcc.x)*shuffleCounter/10;
					int y=mCard.target.y -
							(mCard.target.y-mCard.pcc.y)*shuffleCounter/10;
						mCard.relocate(x,y);
		    	}
			}
			shuffleTimer.play();
			return;
		}
	}; 

	// move cards to their target positions
	EventHandler<ActionEvent> moveCollTiming=new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			moveTimer.pause();

			if (mCount==20) playSound(S_SHUFFLE,false);
			
			for (int i=0;i<cardsToMove.size();i++) {
				mCard=cardsToMove.get(i);
				// Each tick closes 1/mCount of the remaining distance, so with mCount counting
				// down from 20 the steps are equal, and at mCount 1 the card lands exactly on pto.
				mCard.pcc.x-=(mCard.pcc.x-mCard.pto.x)/mCount;
				mCard.pcc.y-=(mCard.pcc.y-mCard.pto.y)/mCount;
				mCard.relocate(mCard.pcc.x,mCard.pcc.y);
			}
			mCount--;
			if (mCount==0) { // done
				moveTimer.stop();
				cardsToMove.clear();

				if (restart) {
					spreadSw=false;
					// A restart request is carried out only after the cards have finished moving.
					M.newGame();
				} else {
					if (spreadSw) {
						spreadSw=false;
						M.newBtn.setVisible(true);
						M.showMessage(T.get(7));
					} else if (game_state==WIN) {
						M.gameOver();
					}
				}
			} else {
				moveTimer.setDelay(Duration.millis(80));
				moveTimer.play();
			}
			return;
		}
	}; 
	
	
	// move a card
	EventHandler<ActionEvent> moveTiming=new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {

			moveCounter--;
			if (moveCounter==0) { // done
				mTimer.stop();
				if (game_state==WIN) {
					mCard.relocate(mCard.target.x,mCard.target.y);
					goTimer.play();
				} else { 
					dropCard(true);			
				}
			} else {
				// The card is moveCounter/5 of its offset away from the target, moving one fifth
				// closer each tick.
				int x=mCard.target.x - (mCard.target.x-mCard.pcc.x)*moveCounter/5;
				int y=mCard.target.y - (mCard.target.y-mCard.pcc.y)*moveCounter/5;
                mCard.relocate(x,y);
			}
			return;
		}
	}; 
	
	
	// elapsed timer
	EventHandler<ActionEvent> elapsedTiming=new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {

			elapsedTime++;
			M.scorePanel.setTime();
			return;
		}
	}; 
	
	// game over timer (wait for win & loss)
	EventHandler<ActionEvent> gameoverTiming=new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {

			// Runs once: the first tick stops this timer and the clock before the win sweep or the
			// game-over call.
			goTimer.stop();
			eTimer.stop();

			switch (game_state) {
			case WIN:
				acesToBoard();
				break;
			default:
				M.gameOver();
			}
			
			return;
		}
	}; 
	
/*	================================
 *	manage undo/redo moves			 
 ===================================*/
	
/*	
	Move card nr
	From row
	from col
	To row
	to col
*/
	public void clearMoves() {
		moveList.clear();
		moveNr=-1;
		M.navPanel.redoBtn.setDisable(true);
		M.navPanel.undoBtn.setDisable(true);
	}
	
	
	public Move addMove(int fr,int fc,int tr,int tc,Card c) {
		
		// Adding a move drops any redo tail; with five moves and moveNr 2, entries 3 and 4 are
		// removed and the new move becomes entry 3.
		moveNr++;
		
		while (moveList.size()>moveNr) {
			moveList.remove(moveList.size()-1);
		}
		
		Move move=new Move(fr,fc,tr,tc,c);
		
		moveList.add(move);
		M.navPanel.redoBtn.setDisable(true);
		M.navPanel.undoBtn.setDisable(false);
		
		return move;
	}
	
	public void undoMove() {
		Move move=lastMove;
		blinkTimer.stop();
		mCard=move.card;
		rows[move.toR][move.toC]=null;
		placeCard(move.fromR, move.fromC);
		moveNr--;
		// At moveNr -1 lastMove keeps the move just undone.
		if (moveNr >= 0) lastMove=moveList.get(moveNr);
		checkAll();
	}
	
	public void redoMove() {
		blinkTimer.stop();
		moveNr++;
		Move move=moveList.get(moveNr);
		mCard=move.card;
		rows[move.fromR][move.fromC]=null;
		placeCard(move.toR,move.toC);
		lastMove=move;
		checkAll();
	}

/*	============
 * 	Move class
 =============*/

	public class Move {
		Card card;
		int nr,fromR,fromC,toR,toC;
		public Move(int fr,int fc,int tr,int tc,Card c) {
			// Reads moveNr after addMove has increased it, so nr is the move's index in moveList.
			nr=moveNr;
			card=c;
			fromR=fr;
			fromC=fc;
			toR=tr;
			toC=tc;
		}
	}

}
