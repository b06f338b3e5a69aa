/*
 * ScriptAction turns a named action and an optional string argument into an effect on the running
 * game: a static table maps each name to an integer code, and execute() switches on that code.
 * Many arguments are pipe-separated lists, split with AppProperties.split, that name a scene, a
 * widget inside it and further values. The loading actions reset the loading bar and state flags,
 * then set a task as the ImageCache listener before asking LevelManager or ImageCache to load, so
 * the task is registered before any load is started. The score actions build a colon-joined
 * record, encode it, and hand one URL per score server to startRequest, which starts an
 * HttpRequest at a given index; startRequestOn lets other package code start the same list at
 * another index.
 */
package com.rennolix.efw.manager;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

import unnamed.Cipher;
import unnamed.FontRenderer;
import unnamed.GameRecordStore;
import unnamed.GameSettings;
import unnamed.ImageCache;
import unnamed.Interactive;
import unnamed.Label;
import unnamed.LevelManager;
import unnamed.OptionWidget;
import unnamed.ProgressBar;
import unnamed.Purchase;
import unnamed.Scene;
import unnamed.SceneManager;
import unnamed.SettingEntry;
import unnamed.SoundManager;
import unnamed.StringUtil;
import unnamed.StyledWidget;
import unnamed.TextInput;
import unnamed.Toggle;
import unnamed.Widget;

public final class ScriptAction {
	/**
	 * Maps each action name to its ACTION_ code. It is filled once in the static block below, and
	 * lookups are exact and case-sensitive.
	 */
	private static final Hashtable actionCodes = new Hashtable();
	/**
	 * The object that fired the action. CHANGELANGUAGE, SETSOUND and ADDSETTING read it as an
	 * OptionWidget, and RESTARTGAME passes it to the START action it creates.
	 */
	private Object target;
	private String actionName;
	/**
	 * Not final: OPENMENU writes a default value back into it.
	 */
	String argument;

	public ScriptAction(Object target, String actionName, String argument) {
		this.target = target;
		this.actionName = actionName;
		this.argument = argument;
	}

	/**
	 * The action name must be one of the keys in actionCodes; for any other name get returns null
	 * and intValue throws a NullPointerException.
	 */
	public final void execute() {
		Integer command = (Integer) ScriptAction.actionCodes.get(actionName);
		switch (command.intValue()) {
		// The activation screen is dismissed through LevelChangeTask before the scene manager is
		// asked to show it.
		case ACTION_CHANGESCREENTO:
			if (argument.equals("activationscreen"))
				LevelChangeTask.dismissActivation();

			SceneManager.getInstance().show(argument);
			break;
		case ACTION_START:
			// show loading screen
			
			((ProgressBar) ((Scene) SceneManager.getInstance().getScene("loadingscreen")).findWidget("loading_bar")).setProgress(0);
			// The loading flag is raised before the session is replaced and the level load is
			// started.
			EMidlet.getInstance().state.loading = true;
			// A fresh SessionData replaces the old one, and every stored entry is copied into its
			// values table; if two entries share a key, the later put wins.
			EMidlet.getInstance().session = new SessionData();
			SessionData session = EMidlet.getInstance().session;
			GameRecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
			SettingEntry[] entries = GameRecordStore.getInstance().getEntries();
			for (int i = 0; i < entries.length; ++i)	{
				SettingEntry entry = entries[i];
				session.values.put(entry.getKey(), entry.getValue());
			}
			// The record store is saved after being read, before the level load begins.
			GameRecordStore.getInstance().save();

			session.loaded = true;
			// The listener has to be set before loadLevel(0, true) starts, so the progress of this
			// load reaches this LoadingTask and not a task from an earlier action.
			LoadingTask task = new LoadingTask(this);
			ImageCache.getInstance().setListener(task);
			LevelManager.getInstance().loadLevel(0, true);
			
			break;
		case ACTION_RESUME:
			EMidlet.getInstance().pauseGame(false);
			EMidlet.getInstance().music.setPlaying(false);
			break;
		case ACTION_OPENMENU:
			// A null or empty argument falls back to the main menu scene name. This is stored in
			// the field, so running this same object again sees the default.
			if (argument == null || argument.equals("")) {
				argument = "mainmenuscreen";
			}
				
			EMidlet.getInstance().state.paused = true;
			EMidlet.getInstance().music.setPlaying(true);
			
			// The image cache is emptied here, and the default images are preloaded at the end of
			// this case.
			ImageCache.getInstance().clear();
			((ProgressBar) ((Scene) SceneManager.getInstance().getScene("loadingscreen")).findWidget("loading_bar")).setProgress(0);

			EMidlet.getInstance().state.loading = true;
			
			GameSettings.getInstance().stopAnimations();
			GameSettings.getInstance().startAnimations();

			EMidlet.getInstance().state.currentLevel = 0;
			EMidlet.getInstance().state.paused = false;
			EMidlet.getInstance().resetAll();
			// A 50 ms pause follows resetAll. An interruption is only printed, and the case
			// carries on.
			try { Thread.sleep(50); } catch (final InterruptedException ex) { ex.printStackTrace(); }

			SoundManager.getInstance().reset();
			SoundManager.getInstance().setSound(ScreenFactory.getDefaultSound());
			// The StartupTask is set as the listener before preload starts, following the same
			// order as the level loads.
			final StartupTask startup = new StartupTask(this);
			ImageCache.getInstance().setListener(startup);
			ImageCache.getInstance().preload(ScreenFactory.getDefaultImages());
			break;
		// The argument is either "next" or a decimal level number. Any other text makes parseInt
		// throw a NumberFormatException after the flags are already set.
		case ACTION_SETCURRENTLEVEL:
			((ProgressBar) ((Scene) SceneManager.getInstance().getScene(
					"loadingscreen")).findWidget("loading_bar")).setProgress(0);
			EMidlet.getInstance().state.loading = true;
			EMidlet.getInstance().state.currentLevel = 0;
			EMidlet.getInstance().state.paused = false;
			EMidlet.getInstance().music.setPlaying(true);

			// state.currentLevel is reset to 0 above, while the level actually loaded comes from
			// the argument.
			final LevelChangeTask levelTask = new LevelChangeTask(this);
			ImageCache.getInstance().setListener(levelTask);
			if (argument.equals("next"))
				LevelManager.getInstance().loadNextLevel();
			else
				LevelManager.getInstance().loadLevel(
						Integer.parseInt(argument), false);
			break;
		// Reloads LevelManager's own current level with the flag false, using the same bar reset
		// and flag settings as SETCURRENTLEVEL.
		case ACTION_RESTARTLEVEL:
			((ProgressBar) ((Scene) SceneManager.getInstance().getScene(
					"loadingscreen")).findWidget("loading_bar")).setProgress(0);
			EMidlet.getInstance().state.loading = true;
			EMidlet.getInstance().state.currentLevel = 0;
			EMidlet.getInstance().state.paused = false;
			EMidlet.getInstance().music.setPlaying(true);

			final RestartTask restartTask = new RestartTask(this);
			ImageCache.getInstance().setListener(restartTask);
			LevelManager.getInstance().loadLevel(	LevelManager.getInstance().getCurrentLevel(), false);
			break;
		// Does nothing when the property disables it. Otherwise it picks a base address by
		// producer and appends the game id (under three keys), version, partner, user and producer
		// as query parameters.
		case ACTION_MOREGAMES:
			AppProperties properties = EMidlet.getInstance().getProperties();
			
			if ( !properties.moreGamesEnabled ) return;
			try {
				StringBuffer buffer = new StringBuffer( properties.producer.equals("rennolix") ? "http://games.example/?linksource=moregames" : "http://portal.example/game/?partner=PARTNER_ID" ).append("&");
                buffer.append("vj=").append(EMidlet.getInstance().gameId).append("&");
                buffer.append("vg=").append(EMidlet.getInstance().version).append("&");
                buffer.append("id=").append(EMidlet.getInstance().gameId).append("&");
                buffer.append("gameid=").append(EMidlet.getInstance().gameId).append("&");
                buffer.append("p=").append( properties.partnerId ).append("&");
                buffer.append("u=").append( properties.userId ).append("&");
                buffer.append("producer=").append( properties.producer );
				EMidlet.getInstance().platformRequest(buffer.toString());
			} catch (final ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
			// The app is shut down whether or not platformRequest threw, because the catch only
			// prints.
			EMidlet.getInstance().destroyApp(true);
			EMidlet.getInstance().notifyDestroyed();
			break;
		case ACTION_RESTARTGAME:
			EMidlet.getInstance().resetAll();
			try { Thread.sleep(50); } catch (InterruptedException ex) { ex.printStackTrace(); }
			
			// RESTARTGAME runs a new START action with the same target. START never reads its
			// argument, so the null is fine.
			final ScriptAction start = new ScriptAction(this.target, "START" , null);
			start.execute();
			break;	
		// The argument is "scene|input|label" (three parts) or "inputScene|input|labelScene|label"
		// (four parts). Any other part count sends nothing.
		case ACTION_SUBMITSCORE:
			// The urls arrays below are sized and filled from this list: the Score-Servers
			// application property, or these addresses when it is absent.
			String[] servers = EMidlet.getInstance().getProperties().getScoreServers(new String[] {
					"http://203.0.113.1:80/",
					"http://203.0.113.2:80/",
					"http://203.0.113.3:80/" 
			});
				
			final String[] strings = AppProperties.split(argument, "|");

			if (strings.length == 3) {
				Scene scene = (Scene) SceneManager.getInstance().getScene(strings[0]);
				
				if (scene == null) return;

				TextInput input = (TextInput) scene.findWidget(strings[1]);
				
				if (input == null) return;
								
				// A blank name ends the action before anything is saved or sent.
				if (input.getText().trim().equals("")) return;
				
				// The payload has nine colon-separated fields: game id, 10, entered name, score,
				// 0, player name, 1, 1, 0.
				StringBuffer buffer = new StringBuffer();
				buffer.append(EMidlet.getInstance().gameId);
				buffer.append(":");
				buffer.append("10");
				buffer.append(":");
				buffer.append(input.getText());
				buffer.append(":");
				buffer.append(LevelManager.getInstance().getScore());
				buffer.append(":");
				buffer.append("0");
				buffer.append(":");
				buffer.append(EMidlet.getInstance().playerName);
				buffer.append(":");
				buffer.append("1");
				buffer.append(":");
				buffer.append("1");
				buffer.append(":");
				buffer.append("0");
				
				GameRecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
				// Stored as "name:score"; GETTOPSCORES splits this on ':' and reads the score from
				// index 1 and the name from index 0.
				GameRecordStore.getInstance().put(new SettingEntry("HighScore", input.getText() + ":" + LevelManager.getInstance().getScore()));
				GameRecordStore.getInstance().save();
				
				// Each server gets the same encoded payload. For example, three servers give three
				// URLs, and the request starts at index 0.
				String[] urls = new String[servers.length]; 
				for ( int i=0 ; i<servers.length ; ++i ) 
					urls[i] = servers[i] + "submit_new.jsp?en=" + encode(buffer.toString());

				// The label named by the third part is handed to the request along with the action
				// code.
				startRequest(urls, 0, (Label) scene.findWidget(strings[2]), ACTION_SUBMITSCORE);
			}
			
			if (strings.length == 4) {
				Scene scene1 = (Scene) SceneManager.getInstance().getScene(strings[0]);
				Scene scene2 = (Scene) SceneManager.getInstance().getScene(strings[2]);
				
				if (scene1 == null || scene2 == null)  return;
				
				TextInput input = (TextInput) scene1.findWidget(strings[1]);
				
				if (input == null) return;
				
				if (input.getText().trim().equals("")) return;
			
				StringBuffer buffer = new StringBuffer();
				buffer.append(EMidlet.getInstance().gameId);
				buffer.append(":");
				buffer.append("10");
				buffer.append(":");
				buffer.append(input.getText());
				buffer.append(":");
				buffer.append(LevelManager.getInstance().getScore());
				buffer.append(":");
				buffer.append("0");
				buffer.append(":");
				buffer.append(EMidlet.getInstance().playerName);
				buffer.append(":");
				buffer.append("1");
				buffer.append(":");
				buffer.append("1");
				buffer.append(":");
				buffer.append("0");
				
				GameRecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
				GameRecordStore.getInstance().put(new SettingEntry("HighScore", input.getText() + ":" + LevelManager.getInstance().getScore()));
				GameRecordStore.getInstance().save();

				String[] urls = new String[servers.length]; 
				for ( int i=0; i<servers.length ; ++i )
					urls[i]=servers[i] + "submit_new.jsp?en=" + encode(buffer.toString());
				
				startRequest(urls, 0, (Label) scene2.findWidget(strings[3]), ACTION_SUBMITSCORE);
			}
			break;	
		case ACTION_GETTOPSCORES:
			// This reuses the servers variable declared in the SUBMITSCORE case, which is legal
			// because the whole switch body shares one scope.
			servers = EMidlet.getInstance().getProperties().getScoreServers(new String[] { 
				"http://203.0.113.1:80/", 
				"http://203.0.113.2:80/", 
				"http://203.0.113.3:80/" 
			});			
			
			// The argument is "scene|label"; a missing scene ends the action.
			final String[] top = AppProperties.split(argument, "|");
			Scene topScene = (Scene) SceneManager.getInstance().getScene(top[0]);
			
			if (topScene == null) 
				return;
			
			GameRecordStore.getInstance().open(EMidlet.getInstance().getGameRecName());
			final SettingEntry highscores = GameRecordStore.getInstance().get("HighScore");
			GameRecordStore.getInstance().save();
			
			// Without a stored HighScore, the request reports name "noname" and score "0".
			String[] highstrings = new String[2];
			if (highscores != null)
				highstrings = AppProperties.split(highscores.getValue(), ":");
			else {
				highstrings[0] = "noname";
				highstrings[1] = "0";
			}
			// The payload is game id, 10, score, name: the score comes before the name, the
			// reverse of the stored order.
			StringBuffer buffer = new StringBuffer();
			buffer.append(EMidlet.getInstance().gameId);
			buffer.append(":");
			buffer.append("10");
			buffer.append(":");
			buffer.append(highstrings[1]);
			buffer.append(":");
			buffer.append(highstrings[0]);
			String[] urls = new String[servers.length];
			for (int i = 0; i < servers.length; ++i)
				urls[i] = servers[i] + "topScore.jsp?high=" + encode(buffer.toString());
			
			startRequest(urls, 0, (Label) topScene.findWidget(top[1]), ACTION_GETTOPSCORES);
			break;
		case ACTION_EXIT:
			EMidlet.getInstance().destroyApp(true);
        	EMidlet.getInstance().notifyDestroyed();
			break;
        // Unlike MOREGAMES, the app is only destroyed when platformRequest returned without
        // throwing.
        case ACTION_OPENURL:
        	try {
        		EMidlet.getInstance().platformRequest(argument);
                EMidlet.getInstance().destroyApp(true);
                EMidlet.getInstance().notifyDestroyed();
        	} catch (final ConnectionNotFoundException ex) {
        		ex.printStackTrace();
        	}
			break;	
        // The argument is "scene|label|text". The second setText argument is true unless
        // StringUtil.lookup of the text returns "???".
        case ACTION_SETLABELTEXT:
        	final String[] label = AppProperties.split(argument, "|");
        	Scene labelScene;
        	
        	if ( (labelScene = (Scene) SceneManager.getInstance().getScene(label[0])) == null ) return;
        	
        	Label labelWidget;
        	
        	if ( (labelWidget = (Label) labelScene.findWidget(label[1])) != null )
        		labelWidget.setText(label[2], !StringUtil.lookup(label[2]).equals("???"));
        	break;
        // The argument is "toggle|value". Any value other than the exact text "true" turns the
        // toggle off.
        case ACTION_SETANIMATIONENABLED:
        	final String[] enabled = AppProperties.split(argument, "|");
        	Toggle toggle;
        	
        	if ( (toggle = GameSettings.getInstance().findToggle(enabled[0])) != null )
        		toggle.setState(enabled[1].equals("true"));
        	break;
        case ACTION_SETANIMATIONTIME:
        	GameSettings.getInstance().setAnimationTime(Integer.parseInt(argument));
        	break;
        // The argument holds mode/language pairs in option order: the option at index i uses
        // entries 2i and 2i+1. For example, "string|en|hex|de" with index 1 gives mode "hex" and
        // language "de".
        case ACTION_CHANGELANGUAGE:
        	final String[] languages = AppProperties.split(argument, "|");

        	if (this.target instanceof OptionWidget) {
				int index = ((OptionWidget) this.target).getIndex();
				String mode = languages[index * 2];

				// An unknown mode leaves the font renderer mode unchanged, while the language is
				// still set.
				if ( mode.equals("hex") ) FontRenderer.getInstance().setMode(FontRenderer.MODE_HEX);
				else if ( mode.equals("wex") ) FontRenderer.getInstance().setMode(FontRenderer.MODE_WEX);
				else if ( mode.equals("string") ) FontRenderer.getInstance().setMode(FontRenderer.MODE_STRING);		

				StringUtil.language = languages[index * 2 + 1]; 
			}

        	// Strings are reloaded whether or not the target was an OptionWidget. Then every
        	// widget of every Scene is told to refresh its text, and non-Scene elements are
        	// skipped.
        	StringUtil.reload();
        	
        	Enumeration scenes = SceneManager.getInstance().scenes();
        	
        	while ( scenes.hasMoreElements() ) {
        		Object object = scenes.nextElement();
        		
        		if ( object instanceof Scene ) {
        			Scene resetScene = (Scene) object;
        			
        			for ( int j=0; j<resetScene.getWidgetCount() ; ++j ) {
        				Widget widget = resetScene.getWidget(j);
        				
        				// The instanceof checks run in order, so a widget matching more than one
        				// type gets only the first matching branch.
        				if ( widget instanceof OptionWidget ) {
        					OptionWidget option = (OptionWidget) widget;
        					option.setOptions( option.getOptions() , true);
        					option.setValue( option.getValue(), true );
        				
        				} else if ( widget instanceof StyledWidget ) {
        					StyledWidget styledWidget = (StyledWidget) widget;
        					
        					if ( styledWidget.getTextKey() != null )
        						styledWidget.setTextKey( styledWidget.getTextKey(), true );
        						
        				} else if ( widget instanceof Label ) {
        					Label labelReset = (Label) widget;
        					labelReset.setText( labelReset.getValue(), true );
        				}
        				
        				
        			}
        		}
        	}
        	break;
        case ACTION_GETSOUNDSTATE:
        	final String[] st = AppProperties.split(argument, "|");
        	Scene sc;
        	OptionWidget s;
        	
        	// The argument is "scene|option". Only when sound is muted is the first item without
        	// "on" (case-insensitive) selected. When unmuted, the selection is left alone.
        	if ( (sc = (Scene) SceneManager.getInstance().getScene(st[0])) != null && ( s = (OptionWidget)sc.findWidget(st[1]) ) != null ) {
        		for ( int i=0 ; i<s.getOptions().length ; ++i ) {
        			if ( SoundManager.getInstance().isMuted() && s.getOptions()[i].toLowerCase().indexOf("on") == -1 ) {
        				s.select(i);
        				break;
        			}
        		}
        	}
        	break;	
        // Without an argument, the target must be an OptionWidget. Sound turns on when the
        // selected option text contains lowercase "on", and this check is case-sensitive, unlike
        // GETSOUNDSTATE: "Sound on" gives true, "Off" gives false.
        case ACTION_SETSOUND:
        	if (this.argument == null || this.argument.equals("")) {
        	  	boolean state = ((OptionWidget) this.target).getOptions()[((OptionWidget)this.target).getIndex()].indexOf("on") >= 0;
				SoundManager.getInstance().setSound(state);
			} 
			
			else 
				SoundManager.getInstance().setSound(this.argument.equals("true"));
        	
        	break;	
        // Nothing plays while sound is muted.
        case ACTION_PLAYSOUND:
        	if (!SoundManager.getInstance().isMuted())
        		SoundManager.getInstance().playSound(argument);
        	break;	
        // The argument is "scene|label". The text is always "Best Score: " plus
        // LevelManager.getScore(), set with the flag false.
        case ACTION_SETSCORETEXT:
        	final String[] score = AppProperties.split(argument, "|");
        	Scene scoreScene;
        	
        	if ( (scoreScene = (Scene) SceneManager.getInstance().getScene(score[0])) == null ) return;
        	
        	Label scoreWidget = (Label) scoreScene.findWidget(score[1]);
        	String text = "Best Score: " + LevelManager.getInstance().getScore();
        	
        	if ( scoreWidget != null )
        		scoreWidget.setText(text, false);
        	break;	
        // Option index 0 sets volume 50, index 1 sets 100, and every other index sets 33.
        case ACTION_SETVOLUME:
        	final String[] volume = AppProperties.split(argument, "|");
        	Scene scene;
        	OptionWidget option;
        	
        	if ( (scene = (Scene) SceneManager.getInstance().getScene(volume[0])) != null && (option=(OptionWidget) scene.findWidget(volume[1])) != null ) {
        		
        		if ( option.getIndex() == 0 )
        			SoundManager.getInstance().setVolume(50);
        		else if ( option.getIndex() == 1 )
        			SoundManager.getInstance().setVolume(100);
        		else
        			SoundManager.getInstance().setVolume(33);
        	}
        	break;	
        // With an OptionWidget target, the session stores the widget's name mapped to its index as
        // a string; otherwise the argument must be "key|value".
        case ACTION_ADDSETTING:
        	if ( target instanceof OptionWidget ) {
	        	OptionWidget opt = (OptionWidget) target;
				EMidlet.getInstance().session.add( new SettingEntry( opt.getName(), String.valueOf(opt.getIndex()) ) );
        	} else {
	        	final String[] add = AppProperties.split(argument, "|");
	        	EMidlet.getInstance().session.add( new SettingEntry(add[0], add[1]) );
        	}
        	break;	
        case ACTION_REMOVESETTING:
        	EMidlet.getInstance().session.remove(argument);
        	break;	
        // This is the read-back half of the widget form of ADDSETTING: the session value stored
        // under the option's name is parsed as an int and selected. That value has to be a decimal
        // number, or parseInt throws.
        case ACTION_GETSETTINGTO:
        	final String[] get = AppProperties.split(argument, "|");
        	Scene scn;
        	OptionWidget op;
        	
        	if ( (scn = (Scene) SceneManager.getInstance().getScene(get[0]) ) != null && (op = (OptionWidget) scn.findWidget(get[1])) != null ) 
        		op.select( Integer.parseInt(EMidlet.getInstance().session.get(op.getName()) ) );
        	break;
        // Unlike SETSCORETEXT, this shows getCurrentScore with no prefix.
        case ACTION_GETCURRENTSCORE:
        	final String[] currentscore = AppProperties.split(argument, "|");
        	Scene currentScene;
        	
        	if ( (currentScene = (Scene) SceneManager.getInstance().getScene(currentscore[0])) == null ) return;
        	
        	Label currentWidget = (Label) currentScene.findWidget(currentscore[1]);
        	
        	if ( currentWidget != null )
        		currentWidget.setText( String.valueOf(LevelManager.getInstance().getCurrentScore()), false );
        	break;		
        // The argument has six parts: "scene|widget|event|actionName|textKey|actionArgument". The
        // widget's text key is replaced, and a new action aimed at that widget goes to its
        // listener.
        case ACTION_ROUTEACTION:
        	final String[] route = AppProperties.split(argument, "|");
        	Scene actionScene;
        	
        	if ( (actionScene=(Scene)SceneManager.getInstance().getScene(route[0])) != null ) {
        		StyledWidget actionItem = (StyledWidget) actionScene.findWidget(route[1]);
        		if ( actionItem != null ) {
        			actionItem.setTextKey(route[4], true);
        			// listener event type
        			int type = 0;
        			
        			// Event names map to 1 through 6 in the order listed; an unrecognised name
        			// leaves type 0.
        			if ( route[2].equals("action_performed") )
        				type = 1;
        			else if ( route[2].equals("on_selected") )
        				type = 2;
        			else if ( route[2].equals("on_deselected") )
        				type = 3;
        			else if ( route[2].equals("on_value_change") )
        				type = 4;
        			else if ( route[2].equals("on_shown") )
        				type = 5;
        			else if ( route[2].equals("on_close") )
        				type = 6;
        			
        			String name = route[3];
        			String arg = route[5];
					actionItem.getListener().onEvent(
							type, new ScriptAction(actionItem, name, arg));
        		}
        	}
        	break;	
        case ACTION_SETSELECTED:
        	// The argument is "scene|widget". Every Interactive widget is deselected before the
        	// named one is selected and takes the scene's focus.
        	final String[] set = AppProperties.split(argument, "|");
        	Scene actionScn;
        	
        	if ( (actionScn=(Scene)SceneManager.getInstance().getScene(set[0])) == null ) return;

        	int count = actionScn.getWidgetCount();
        	
        	for ( int i=0 ; i<count ; ++i ) {
        		Widget widget = actionScn.getWidget(i);
        		
        		if ( widget == null ) continue;
        		
        		if ( widget instanceof Interactive ) {
        			Interactive item = (Interactive) widget;
        			item.setSelected(false);
        		}
        	}
        	
        	Widget selectedWidget = actionScn.findWidget(set[1]);
        	
        	if ( selectedWidget != null ) {
	        	if ( selectedWidget instanceof Interactive ) {
	        		Interactive item = (Interactive) selectedWidget;
	        		item.setSelected(true);
	        		
	    	    	// The focus index is found by scanning for the widget equal to the selected
	    	    	// one, so the last equal widget wins.
	    	    	for ( int i=0 ; i<count ; ++i ) {
	    	    		Widget widget = actionScn.getWidget(i);
	    	    		
	    	    		if ( widget==null ) continue;
	    	    		
	    	    		if ( widget.equals(selectedWidget) )
	    	    			actionScn.setFocus(i);
	    	    	}

	    	    	// If the widget did not keep the selection, the scene picks its focus again
	    	    	// with refocus.
	    	    	if ( !item.isSelected() )
	    	    		actionScn.refocus();
	        	}
        	}
        	break;	
        	
        // A purchase starts only when both a product id and a price are configured; the currency
        // is passed as it is.
        case ACTION_BUY:
        	if ( EMidlet.getInstance().getProperties().buyProductId != null && EMidlet.getInstance().getProperties().buyPrice != null ) {
	        	final Purchase purchase = new Purchase();
	        	purchase.setListener(new PurchaseCallback(this));
	        	
	        	purchase.start( EMidlet.getInstance().getProperties().buyProductId, EMidlet.getInstance().getProperties().buyPrice, EMidlet.getInstance().getProperties().buyCurrency );
        	}
        	break;
        // The argument picks the share service. An unknown value makes no request, but the app is
        // still shut down.
        case ACTION_SHARE:
			try {
				String url = "http://games.example/showgame.jsp?id2=" + EMidlet.getInstance().gameId;

				if (argument.equals("facebook"))
					EMidlet.getInstance().platformRequest( "http://www.facebook.com/sharer.php?u=" + url );
				else if (argument.equals("twitter"))
					EMidlet.getInstance().platformRequest( "http://twitter.com/home?" + url );
				else if (argument.equals("vk"))
					EMidlet.getInstance().platformRequest( "http://vkontakte.ru/share.php?url=" + url );

				EMidlet.getInstance().destroyApp(true);
				EMidlet.getInstance().notifyDestroyed();
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
        	break;
        case ACTION_RESETALLLEVELS:
        	LevelManager.getInstance().resetAll();
        	break;
        case ACTION_SETIMAGE:
        	throw new RuntimeException("Not Implemented Yet.");
		}
	}
	
	/**
	 * Encrypts the text with Cipher and writes each output byte as a signed decimal, joined by ':'
	 * with no trailing separator. For example, bytes {12, -3, 40} become "12:-3:40". Null or empty
	 * input is sent as "NA", and getBytes uses the platform default charset.
	 */
	private static String encode(String input) {
		if (input == null || input.equals(""))
			input = "NA";
				
		final String key = "CIPHER_KEY";
		
		Cipher cipher = new Cipher(key.getBytes());
		byte[] encoded = cipher.encrypt(input.getBytes());
		
		StringBuffer buffer = new StringBuffer();
		int i;
		for (i = 0; i < encoded.length; ++i) {
			buffer.append(encoded[i]);

			if (i != encoded.length - 1)
			buffer.append(":");
		}
		
		return buffer.toString();
	}
	
	/**
	 * An index past the end returns without a request. For example, with three URLs, index 3
	 * starts nothing.
	 */
	private void startRequest(String[] urls, int index, Label label, int actionCode) {
        if ( index >= urls.length )    return;
        HttpRequest request = new HttpRequest(this, urls, index, label, actionCode);
        request.start(urls[index]);
	}
	
	/**
	 * Package-level entry point that runs startRequest on the given action, so a request list can
	 * be started at any index from outside this class.
	 */
	static void startRequestOn(ScriptAction action, String[] urls, int index, Label label, int actionCode) {
		action.startRequest(urls, index, label, actionCode);
	}
	
	/**
	 * The codes only need to be distinct, because they serve solely as switch labels; the numbers
	 * skipped in this list have no action.
	 */
	private static final int ACTION_START = 0;
	private static final int ACTION_RESUME = 1;
	private static final int ACTION_OPENMENU = 2;
	private static final int ACTION_EXIT = 3;
	private static final int ACTION_SETCURRENTLEVEL = 4;
	private static final int ACTION_RESTARTLEVEL = 5;
	private static final int ACTION_RESTARTGAME = 6;
	private static final int ACTION_MOREGAMES = 7;
	private static final int ACTION_OPENURL = 8;
	private static final int ACTION_CHANGESCREENTO = 9;
	private static final int ACTION_SETLABELTEXT = 10;
	private static final int ACTION_SETANIMATIONENABLED = 11;
	private static final int ACTION_SETANIMATIONTIME = 12;
	private static final int ACTION_SUBMITSCORE = 13;
	private static final int ACTION_GETTOPSCORES = 14;
	private static final int ACTION_CHANGELANGUAGE = 17;
	private static final int ACTION_SETSOUND = 19;
	private static final int ACTION_PLAYSOUND = 20;
	private static final int ACTION_GETSOUNDSTATE = 21;	
	private static final int ACTION_SETSCORETEXT = 22;
	private static final int ACTION_SETVOLUME = 23;
	private static final int ACTION_ADDSETTING = 24;
	private static final int ACTION_REMOVESETTING = 25;
	private static final int ACTION_GETSETTINGTO = 26;
	private static final int ACTION_GETCURRENTSCORE = 27;
	private static final int ACTION_ROUTEACTION = 28;
	private static final int ACTION_SETSELECTED = 29;
	private static final int ACTION_BUY = 30;
	private static final int ACTION_SHARE = 31;
	private static final int ACTION_RESETALLLEVELS = 32;
	private static final int ACTION_SETIMAGE = 33;
	
	static {
		// Each name here must match the text used in action scripts exactly, and each code must
		// have a case in execute.
		actionCodes.put("START", new Integer(ACTION_START));
		actionCodes.put("RESUME", new Integer(ACTION_RESUME));
		actionCodes.put("OPENMENU", new Integer(ACTION_OPENMENU));
		actionCodes.put("EXIT", new Integer(ACTION_EXIT));
		actionCodes.put("SETCURRENTLEVEL", new Integer(ACTION_SETCURRENTLEVEL));
		actionCodes.put("RESTARTLEVEL", new Integer(ACTION_RESTARTLEVEL));
		actionCodes.put("RESTARTGAME", new Integer(ACTION_RESTARTGAME));
		actionCodes.put("MOREGAMES", new Integer(ACTION_MOREGAMES));
		actionCodes.put("OPENURL", new Integer(ACTION_OPENURL));
		actionCodes.put("CHANGESCREENTO", new Integer(ACTION_CHANGESCREENTO));
		actionCodes.put("SETLABELTEXT", new Integer(ACTION_SETLABELTEXT));
		actionCodes.put("SETANIMATIONENABLED", new Integer(ACTION_SETANIMATIONENABLED));
		actionCodes.put("SETANIMATIONTIME", new Integer(ACTION_SETANIMATIONTIME));
		actionCodes.put("SUBMITSCORE", new Integer(ACTION_SUBMITSCORE));
		actionCodes.put("GETTOPSCORES", new Integer(ACTION_GETTOPSCORES));
		actionCodes.put("CHANGELANGUAGE", new Integer(ACTION_CHANGELANGUAGE));
		actionCodes.put("SETSOUND", new Integer(ACTION_SETSOUND));
		actionCodes.put("PLAYSOUND", new Integer(ACTION_PLAYSOUND));
		actionCodes.put("GETSOUNDSTATE", new Integer(ACTION_GETSOUNDSTATE));
		actionCodes.put("SETSCORETEXT", new Integer(ACTION_SETSCORETEXT));
		actionCodes.put("SETVOLUME", new Integer(ACTION_SETVOLUME));
		actionCodes.put("ADDSETTING", new Integer(ACTION_ADDSETTING));
		actionCodes.put("REMOVESETTING", new Integer(ACTION_REMOVESETTING));
		actionCodes.put("GETSETTINGTO", new Integer(ACTION_GETSETTINGTO));
		actionCodes.put("GETCURRENTSCORE", new Integer(ACTION_GETCURRENTSCORE));
		actionCodes.put("ROUTEACTION", new Integer(ACTION_ROUTEACTION));
		actionCodes.put("SETSELECTED", new Integer(ACTION_SETSELECTED));
		actionCodes.put("BUY", new Integer(ACTION_BUY));
		actionCodes.put("SHARE", new Integer(ACTION_SHARE));
		actionCodes.put("RESETALLLEVELS", new Integer(ACTION_RESETALLLEVELS));
		actionCodes.put("SETIMAGE", new Integer(ACTION_SETIMAGE));
	}
}
