/*
 * MIDlet entry that reads /Config.ini at construction, loads 21 key values from it, and builds a
 * GameCanvas that runs on its own thread. The first startApp shows the canvas and starts that
 * thread. Later calls fall back to JMIDlet's canvas handling only while the screen is paused, and
 * pauseApp forwards only under that same condition.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JYWrapper
  extends JMIDlet
{
  public static JYWrapper wrapper;
  public static boolean soundOn;
  static int[] keyValues = new int[21];
  public static ConfigReader config;
  public static int screenWidth;
  public static int screenHeight;
  private static GameCanvas screen;
  private Thread gameThread;
  
  public JYWrapper()
  {
    wrapper = this;
    config = new ConfigReader();
    InputStream in = getClass().getResourceAsStream("/Config.ini");
    try
    {
      String text;
      int length = (text = ConfigReader.readText(in)).length();
      // split the config text into lines, treating "\r\n" as a single break
      int pos = 0;
      int lineStart = 0;
      while (pos < length) {
        switch (text.charAt(pos))
        {
        case '\n': 
        case '\r': 
          config.parseLine(text, lineStart, pos);
          pos++;
          if ((pos < length) && (text.charAt(pos) == '\n')) {
            pos++;
          }
          lineStart = pos;
          break;
        default: 
          pos++;
        }
      }
      // Text after the last line break is parsed only if it spans at least two characters.
      if (lineStart < length - 1) {
        config.parseLine(text, lineStart, length);
      }
      for (int i = 0; i < 21; i++) {
        keyValues[i] = config.readInt("KEY", "" + i);
      }
      n.applyConfig();
    }
    catch (Exception e)
    {
      // Any read or parse failure ends the MIDlet, though construction still continues on to
      // create the screen.
      e.printStackTrace();
      destroyApp(true);
      notifyDestroyed();
    }
    screen = new GameCanvas();
    // BEG is entered only when no screen has been chosen yet.
    if (GameCanvas.currentScreen == null)
    {
      GameCanvas.currentScreen = "BEG";
      screen.enterScreen(GameCanvas.currentScreen);
    }
  }
  
  public void startApp()
  {
    if (gameThread == null)
    {
      Display.getDisplay(this).setCurrent(screen);
      gameThread = new Thread(screen);
      gameThread.start();
    }
    else if (!screen.paused)
    {
      Display.getDisplay(this).setCurrent(screen);
    }
    else
    {
      try
      {
        // When paused, JMIDlet.startApp creates its GameCanvas2 once and resumes it; any exception
        // is ignored.
        super.startApp();
      }
      catch (Exception e) {}
    }
  }
  
  public void destroyApp(boolean unconditional)
  {
    try
    {
      super.destroyApp(unconditional);
    }
    catch (Exception e) {}
  }
  
  public void pauseApp()
  {
    if ((gameThread != null) && (screen.paused)) {
      super.pauseApp();
    }
  }
  
  public final void suspendGame()
  {
    super.pauseApp();
  }
  
  public final void resumeGame()
  {
    try
    {
      super.startApp();
    }
    catch (Exception e) {}
  }
}
