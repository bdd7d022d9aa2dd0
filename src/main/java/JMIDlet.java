/*
 * Base MIDlet that creates the GameCanvas2 on the first startApp and resumes it on every start. It
 * pauses the canvas on pauseApp, and on destroy, when a canvas exists, calls GameCanvas2.shutdown
 * and sets n.state to -1.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JMIDlet
  extends MIDlet
{
  public static GameCanvas2 canvas;
  public static JMIDlet instance;
  
  public JMIDlet()
  {
    try
    {
      Class.forName("n");
      Class.forName("j");
      Class.forName("d");
      Class.forName("m");
      Class.forName("c");
      Class.forName("l");
    }
    catch (Exception e) {}
    instance = this;
  }
  
  public void startApp()
  {
    if (canvas == null)
    {
      canvas = new GameCanvas2(this, Display.getDisplay(this));
      canvas.init();
    }
    canvas.resume();
  }
  
  public void pauseApp()
  {
    canvas.pause();
  }
  
  public void destroyApp(boolean unconditional)
  {
    if (canvas != null)
    {
      GameCanvas2.shutdown();
      n.state = -1;
    }
  }
}
