import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JYWrapper
  extends JMIDlet
{
  public static JYWrapper instance2;
  public static boolean soundOn;
  static int[] keyValues = new int[21];
  public static ConfigReader config;
  public static int screenWidth;
  public static int screenHeight;
  private static GameCanvas screen;
  private Thread gameThread;
  
  public JYWrapper()
  {
    instance2 = this;
    config = new ConfigReader();
    InputStream localInputStream = getClass().getResourceAsStream("/Config.ini");
    try
    {
      ConfigReader localConfigReader = config;
      String localObject;
      int i = (localObject = ConfigReader.readText(localInputStream)).length();
      // split the config text into lines, treating "\r\n" as a single break
      int k = 0;
      int m = 0;
      while (k < i) {
        switch (localObject.charAt(k))
        {
        case '\n': 
        case '\r': 
          localConfigReader.parseLine(localObject, m, k);
          k++;
          if ((k < i) && (localObject.charAt(k) == '\n')) {
            k++;
          }
          m = k;
          break;
        default: 
          k++;
        }
      }
      if (m < i - 1) {
        localConfigReader.parseLine(localObject, m, i);
      }
      for (int n = 0; n < 21; n++) {
        keyValues[n] = config.readInt("KEY", "" + n);
      }
      n.applyConfig();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      destroyApp(true);
      notifyDestroyed();
    }
    screen = new GameCanvas();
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
        super.startApp();
      }
      catch (Exception localException) {}
    }
  }
  
  public void destroyApp(boolean paramBoolean)
  {
    try
    {
      super.destroyApp(paramBoolean);
    }
    catch (Exception localException) {}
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
    catch (Exception localException) {}
  }
}
