/*
 * Runs a config-scripted sequence of screens on a full-screen MIDP canvas, where each screen ID
 * names a config section listing sprites, texts, sounds, key bindings, a command type T and the
 * next screen ID N. A thread executing run() repaints on each pass and then acts on the command
 * type: type 1 counts down a duration, type 2 waits for a bound key, and type 3 drives a Screen
 * object until it reports finished. enterScreen fills the static per-screen arrays that paint and
 * the loop read, and leaveScreen stops sounds and empties those arrays; loadNextScreen calls
 * leave, then enter. Key presses and pointer releases feed a shared 16-slot ring buffer, and the
 * loop drains at most one key per pass. show() enters a PAY screen directly and, if that screen
 * finishes while the caller's canvas is still recorded, hands the display back to it.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 游戏主画布类，负责所有屏幕逻辑的处理和渲染。
 * 它通过读取配置文件来驱动游戏流程，如播放动画、显示文本、处理用户输入等。
 */
public final class GameCanvas extends Canvas implements Runnable {

    // --- 业务逻辑相关字段 ---
    private static int[] commandState = new int[2];     // 命令状态数组 [0]=命令类型, [1]=剩余时间
    
    /**
     * Slot 0 holds the latest key action chosen on a type 2 or type 3 screen; enterScreen zeroes
     * both slots on every valid entry and setCommandResult writes the value.
     */
    private static int[] commandParams = new int[2];    // 命令参数数组
    
    private static int spriteCount;                     // 当前屏幕的精灵总数
    private static Sprite[] sprites;                    // 精灵对象数组
    private static byte[] spriteX;                      // 精灵X坐标数组 (百分比)
    private static byte[] spriteY;                      // 精灵Y坐标数组 (百分比)
    private static byte[] spriteAnchors;                // 精灵锚点数组
    private static int[] spriteFrameIndex;              // 精灵当前帧索引
    /**
     * Counts loop passes, not milliseconds, since the sprite's last frame change, and is reset to
     * 0 on each change.
     */
    private static int[] spriteTicks;                   // 精灵动画计时器
    
    private static int soundCount;                      // 当前屏幕的音效总数
    private static String[] soundNames;                 // 音效文件名数组
    private static Player[] players;                    // 音效播放器对象数组
    private static String[] soundTypes;                 // 音效类型数组

    private static int textCount;                       // 当前屏幕的文本总数
    private static String[] texts;                      // 文本内容数组
    private static byte[] textX;                        // 文本X坐标数组 (百分比)
    private static byte[] textY;                        // 文本Y坐标数组 (百分比)
    private static int[] textColors;                    // 文本颜色数组
    private static byte[] textAnchors;                  // 文本锚点(对齐方式)数组
    private static Font textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // 默认字体

    private static int keyCount;                        // 当前屏幕的事件总数
    private static int[] keyCodes;                      // 事件键码数组
    private static int[] keyActions;                    // 事件动作ID数组
    
    // 特殊字段
    private static int payIndex;                        // 支付屏幕索引
    /**
     * Created lazily by the type 3 branch of run and dropped by leaveScreen for type 3 screens, so
     * each type 3 entry gets a fresh instance.
     */
    private static Screen screen;                       // 全局的 Screen 实例
    /**
     * Non-null only from the start of show() until suspendGame returns, or until enterScreen's
     * end-of-flow branch clears it; the type 3 branch of run uses it to choose between returning
     * to that canvas and advancing.
     */
    private static Canvas returnCanvas;                 // 显示Screen后需要返回的目标Canvas

    // 运行状态与按键缓冲区
    private boolean running = true;
    /**
     * show() sets this to false and enterScreen's end-of-flow branch sets it to true; while it is
     * true, run() only sleeps in 100 ms steps, with no repaint and no key draining.
     */
    public boolean paused = false;                      // 游戏是否暂停
    /**
     * Zero means not yet set: the first pass copies currentTime into it, so that pass's deltaTime
     * is 0.
     */
    private long lastTime = 0L;                         // 上一帧的时间戳
    private long currentTime = 0L;                      // 当前帧的时间戳
    /**
     * 0 marks an empty slot; keyPressed writes at keyWritePos and nextKey reads at keyReadPos, and
     * both wrap at 16.
     */
    private static int[] keyBuffer = new int[16];       // 按键缓冲区，存储原始按键码
    private static int keyReadPos = 0;                  // 缓冲区读指针
    private static int keyWritePos = 0;                 // 缓冲区写指针

    
    /**
     * Lets paint re-read the canvas size once, after the canvas is actually shown in full-screen
     * mode.
     */
    private boolean sizeInitialized = false;            // 标记屏幕尺寸是否已初始化
    /**
     * Read from CNF WHITEBG in the constructor, but every loadNextScreen call resets it to false.
     */
    private boolean whiteBackground = false;            // 是否使用白色背景
    
    // 全局唯一实例
    private static GameCanvas instance; 

    // 当前屏幕状态，控制流程的核心变量
    public static String currentScreen;                 // 当前屏幕的ID

    // 全局状态控制变量 (Global State Control Flags)
    // 用于控制应用程序的全局生命周期和状态
    private static int moreGameFlag; // 标记是否激活“更多游戏”逻辑 (0: 否, 1: 是)
    /**
     * Cleared by run() when a key on the EXIT screen maps to an action other than 1.
     */
    private static String exitTarget;           // 退出目标，取消退出时被清空

    // 静态缓存表，首次构造时创建
    private static Hashtable cache; 

    /**
     * Any exception, for instance sprites being null while spriteCount is positive, is swallowed,
     * so leaveScreen still goes on to clear texts and sounds.
     */
    private static void clearSprites() {
        try {
            for (int i = 0; i < spriteCount; i++) {
                sprites[i] = null; 
            }
            spriteCount = 0; 
            sprites = null;
            spriteX = null; 
            spriteY = null; 
            spriteAnchors = null;
        } catch (Exception e) {
            // Ignore
        }
    }
    
    /**
     * 推进所有精灵的动画帧。
     */
    private static void updateSprites() {
        // Each pass adds one tick per sprite; once the tick count reaches the delay for the
        // current frame, the frame advances and wraps to 0 after the last one. Example: delay 3
        // with 4 frames shows 0,1,2,3,0, each held for three passes; a delay of 0 or less advances
        // on every pass.
        for (int i = 0; i < spriteCount; i++) {
            if (sprites[i] == null) continue;
            int delay = sprites[i].getDelay(0, spriteFrameIndex[i]);
            spriteTicks[i]++;
            if (spriteTicks[i] >= delay) {
                spriteTicks[i] = 0;
                spriteFrameIndex[i]++;
                if (spriteFrameIndex[i] >= sprites[i].getFrameCount(0))
                    spriteFrameIndex[i] = 0;
            }
        }
    }
    
    /**
     * 加载当前屏幕的音效资源。
     */
    private static void loadSounds(String key) {
        // 从配置读取音效数量
        if ((soundCount = JYWrapper.config.readInt(key, "SC")) > 0) {
            // The arrays are reallocated only when SC is positive; with SC of 0 or less soundCount
            // is 0, so startSounds and leaveScreen touch none of the old entries.
            soundNames = new String[soundCount];
            players = new Player[soundCount];
            soundTypes = new String[soundCount];
            for (int i = 0; i < soundCount; i++) {
                // Names come from the keys SND0, SND1 and so on in the screen's section.
                soundNames[i] = JYWrapper.config.readString(key, new StringBuffer().append("SND").append(i).toString());
            }
        }
        // Called even when no sounds are listed, in which case its loop runs zero times.
        startSounds();
    }
    
    /**
     * 播放所有已加载的音效。
     */
    private static void startSounds() {
        for (int i = 0; i < soundCount; i++) {
            // Each player starts as soon as it is created, so all of a screen's sounds begin
            // together on entry; a null slot means sound is off or the file failed to load.
            players[i] = createPlayer(soundNames[i], soundTypes[i], 60);
        }
    }

    /**
     * 创建并启动一个音频播放器。
     * @param filename 音频文件名
     * @param defaultType 默认音频类型
     * @param volume 音量 (未使用，固定为60)
     * @return 创建的Player对象，如果失败则返回null
     */
    private static Player createPlayer(String filename, String defaultType, int volume) {
        // With sound disabled no resource is read, and the slot stays null, which leaveScreen
        // skips.
        if (!JYWrapper.soundOn) return null; 
        
        try {
            // 从JAR包中读取音频文件内容
            InputStream is = filename.getClass().getResourceAsStream(new StringBuffer().append("/").append(filename).toString());
            byte[] data = ConfigReader.readBytes(is);
            
            // 根据文件头判断音频类型
            String type = defaultType;
            StringBuffer header = new StringBuffer();
            // The first four bytes are read as a signature; a file shorter than four bytes throws,
            // and the method returns null.
            header.append((char)data[0]); 
            header.append((char)data[1]); 
            header.append((char)data[2]); 
            header.append((char)data[3]);
            
            String fileHeader = header.toString();
            // MThd is the Standard MIDI File signature and RIFF is treated as WAV; any other
            // header keeps defaultType.
            if (fileHeader.equals("MThd")) {
                type = "audio/midi"; 
            } else if (fileHeader.equals("RIFF")) {
                type = "audio/x-wav"; 
            }
            
            // 创建并启动播放器
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            Player p = Manager.createPlayer(bais, type);
            // The MMAPI order matters: controls such as VolumeControl become available only once
            // the player is realized, and prefetch acquires resources before start.
            p.realize(); 

            VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
            // Players without a volume control still play at their default level.
            if (vc != null) vc.setLevel(60); 
            
            p.prefetch(); 
            p.start(); 
            // Closing a ByteArrayInputStream has no effect on its backing array.
            bais.close(); 
            return p;
        } catch (Exception e) {
            // Any failure, from a missing resource to an unsupported type, yields null instead of
            // interrupting screen entry.
            e.printStackTrace(); 
            return null;
        }
    }
    
    /**
     * 加载当前屏幕的事件定义。
     */
    private static void loadKeys(String key) {
        // 从配置读取事件数量
        if ((keyCount = JYWrapper.config.readInt(key, "KC")) > 0) {
            // Keys Kn and Rn pair a mapped key code with an action ID for binding n; when KC is 0
            // or less the old arrays remain, but keyCount 0 makes every lookup return -1.
            keyCodes = new int[keyCount]; 
            keyActions = new int[keyCount];
            
            // 读取每个事件的键码和动作ID
            for (int i = 0; i < keyCount; i++) {
                keyCodes[i] = JYWrapper.config.readInt(key, new StringBuffer().append("K").append(i).toString());
                keyActions[i] = JYWrapper.config.readInt(key, new StringBuffer().append("R").append(i).toString());
            }
        }
    }
    
    /**
     * 清除当前屏幕的事件定义。
     */
    private static void clearKeys() {
        keyCount = 0; 
        keyCodes = null; 
        keyActions = null;
    }

    /**
     * 查找一个映射后的键码对应的动作ID。
     * @param mappedKey 游戏内部键码
     * @return 对应的动作ID，如果未找到则返回-1
     */
    private static int lookupKeyAction(int mappedKey) {
        // A linear scan in binding order, so with duplicate key codes the first binding wins; -1
        // means unbound, which includes the case where keyCount is 0.
        for (int i = 0; i < keyCount; i++) {
            if (keyCodes[i] == mappedKey) {
                return keyActions[i]; 
            }
        }
        return -1; 
    }

    /**
     * 加载当前屏幕的文本定义。
     */
    private static void loadTexts(String key) {
        // Text n uses keys Pn, PXn, PYn, An and Cn; positions are screen percentages, and the
        // anchor is passed straight to Graphics.drawString.
        if ((textCount = JYWrapper.config.readInt(key, "PC")) > 0) {
            texts = new String[textCount];
            textX = new byte[textCount]; 
            textY = new byte[textCount]; 
            textAnchors = new byte[textCount];
            textColors = new int[textCount];
            
            for (int i = 0; i < textCount; i++) {
                // 读取文本
                texts[i] = JYWrapper.config.readString(key, new StringBuffer().append("P").append(i).toString());
                
                // 读取文本属性
                textX[i] = (byte) JYWrapper.config.readInt(key, new StringBuffer().append("PX").append(i).toString());
                // The byte cast keeps 0 to 127 intact, which covers 0 to 100 percent; larger
                // values wrap to negative.
                textY[i] = (byte) JYWrapper.config.readInt(key, new StringBuffer().append("PY").append(i).toString());
                
                // 读取对齐方式和颜色
                textAnchors[i] = (byte) JYWrapper.config.readInt(key, new StringBuffer().append("A").append(i).toString());
                // Stored as the int later passed to Graphics.setColor, in 0xRRGGBB form.
                textColors[i] = JYWrapper.config.readInt(key, new StringBuffer().append("C").append(i).toString());
            }
        }
    }
    
    /**
     * 清除当前屏幕的文本定义。
     */
    private static void clearTexts() {
        textCount = 0; 
        texts = null; 
        textX = null; 
        textY = null; 
        textAnchors = null; 
        textColors = null;
    }

    /**
     * 显示一个支付界面。
     * @param returnTo 支付完成后返回的Canvas
     * @param payType 支付类型
     */
    public static void show(Canvas returnTo, int payType) {
        // returnCanvas is set before enterScreen so that the type 3 branch of run and
        // enterScreen's end-of-flow branch can see it.
        returnCanvas = returnTo; 
        payIndex = payType; 
        // Example: payType 2 builds the section key PAY2, which enterScreen loads like any other
        // screen; if no such section exists, enterScreen takes its end-of-flow branch instead.
        payKey = new StringBuffer().append("PAY").append(payIndex).toString(); 
        
        instance.enterScreen(currentScreen = payKey); // 切换到支付屏幕
        // The canvas is made current and unpaused, so the loop, which may be sleeping in its
        // paused branch, resumes and drives the new screen.
        Display.getDisplay(JYWrapper.wrapper).setCurrent(instance); // 显示游戏画布
        instance.paused = false; // 取消暂停
        JYWrapper.wrapper.suspendGame(); // 挂起MIDlet
        // Cleared once suspendGame returns, so later type 3 screens advance normally instead of
        // returning to this canvas.
        returnCanvas = null; 
    }

    /**
     * 从按键缓冲区读取下一个按键。
     * @return 下一个按键码，如果缓冲区为空则返回0
     */
    private static int nextKey() {
        // Returns 0 without moving the read position when the slot is empty, so 0 also signals an
        // empty buffer.
        int key = keyBuffer[keyReadPos];
        if (keyBuffer[keyReadPos] != 0) {
            keyBuffer[keyReadPos] = 0; // 读取后清空
            keyReadPos++;
            if (keyReadPos >= 16) keyReadPos = 0; // 循环缓冲区
        }
        return key;
    }

    /**
     * 处理按键按下事件 (由Canvas基类调用)。
     * @param keyCode 按下的键码
     */
    protected final void keyPressed(int keyCode) {
        // 将键码存入缓冲区
        if (keyBuffer[keyWritePos] == 0) {
            // A key is stored only when the slot at the write position is free; when all 16 slots
            // are unread, the new key is dropped rather than overwriting older input. A keyCode of
            // 0 could not be told apart from an empty slot.
            keyBuffer[keyWritePos] = keyCode; 
            keyWritePos++; 
            if(keyWritePos >= 16) keyWritePos = 0; 
        }
    }

    public GameCanvas() {
        {
            // The static instance lets the static show() reach this canvas; constructing a second
            // canvas replaces it.
            instance = this; 
            setFullScreenMode(true); // 设置全屏模式
            
            // The size is recorded here and again on the first paint.
            JYWrapper.screenWidth = getWidth(); 
            JYWrapper.screenHeight = getHeight();
            
            // 初始化键盘映射
            KeyMap.init();
            
            // 初始化缓存表
            if(cache == null){
                cache =new Hashtable();
            }
            
            // 初始化屏幕加载器
            Screen.init();

            // A missing or unreadable WHITEBG entry leaves the background black.
            try { 
                // 读取白色背景配置
                whiteBackground = JYWrapper.config.readInt("CNF", "WHITEBG") != 0; 
            } catch (Exception e) {
                // Ignore
            } 
        }
    }

    /**
     * 游戏画布的渲染方法 (由Canvas基类调用)。
     */
    protected final void paint(Graphics g) {
        // 初始化屏幕尺寸 (仅一次)
        if (!sizeInitialized) {
            sizeInitialized = true; 
            JYWrapper.screenWidth = getWidth(); 
            JYWrapper.screenHeight = getHeight();
        }
        
        if (running) {
            // 设置背景色 (白色或黑色)
            int bgColor = (whiteBackground ? 0xFFFFFF : 0x000000);
            g.setColor(bgColor);
            
            // 设置渲染区域并填充背景
            g.setClip(0, 0, JYWrapper.screenWidth, JYWrapper.screenHeight);
            // The full-screen fill erases the previous frame; sprites are drawn next and texts
            // last, so texts always appear above sprites.
            g.fillRect(0, 0, JYWrapper.screenWidth, JYWrapper.screenHeight);
            
            // 渲染所有精灵
            if (JYWrapper.screenWidth > 240) {
                // 如果屏幕宽度大于240，按240宽度计算并水平居中
                int offsetX = (JYWrapper.screenWidth - 240) / 2;
                // Wide screens lay sprites out in a centered 240-pixel column. Example: width 360
                // gives offsetX 60, and spriteX 50 lands at 60 + 240*50/100 = 180; vertical
                // positions still scale with the full height.
                for (int i = 0; i < spriteCount; i++) {
                    if (sprites[i] == null) continue;
                    sprites[i].draw(g, 0, 
                            spriteFrameIndex[i], 
                            offsetX + (240 * spriteX[i]) / 100, 
                            (JYWrapper.screenHeight * spriteY[i]) / 100, 
                            spriteAnchors[i], 0, 0);
                }
            } else {
                // 按屏幕尺寸的百分比定位
                for (int i = 0; i < spriteCount; i++) {
                    if (sprites[i] == null) continue;
                    // Narrow screens scale by the real width: width 176 with spriteX 50 gives x
                    // 88.
                    sprites[i].draw(g, 0, 
                            spriteFrameIndex[i], 
                            (JYWrapper.screenWidth * spriteX[i]) / 100, 
                            (JYWrapper.screenHeight * spriteY[i]) / 100, 
                            spriteAnchors[i], 0, 0);
                }
            }
            
            // 渲染所有文本
            for (int i = 0; i < textCount; i++) {
                // Texts scale by the full screen width and height regardless of the 240-pixel
                // column used for sprites.
                g.setColor(textColors[i]); 
                g.setFont(textFont); 
                g.drawString(texts[i], 
                        (textX[i] * JYWrapper.screenWidth) / 100, 
                        (textY[i] * JYWrapper.screenHeight) / 100, 
                        textAnchors[i]);
            }
        }
    }

    /**
     * 游戏主循环 (运行在独立线程中)。
     */
    public final void run() {
        // Any exception from the loop, including an interrupted sleep, ends the application
        // through destroyApp and notifyDestroyed.
        try {
            // 游戏运行主循环
            while (running) { 
                // 游戏暂停处理
                if (paused) { 
                    // While paused, buffered keys wait in the ring buffer until the loop resumes.
                    Thread.sleep(100); 
                    continue; 
                }
                
                // --- 帧率控制和时间处理 ---
                currentTime = System.currentTimeMillis();
                
                // 初始化 lastTime (第一次运行时)
                if (lastTime == 0) lastTime = currentTime;
                
                // deltaTime is the wall time since the previous pass, sleep included. Example
                // trace: the first pass has delta 0 and sleeps 100; the next sees about 100 plus
                // its work time and does not sleep; a following pass that took 20 ms sleeps 80.
                int deltaTime = (int) (currentTime - lastTime);
                lastTime = currentTime;
                
                // The 200 ms cap limits how far a type 1 countdown can drop after a stall, such as
                // a long resource load in enterScreen.
                if (deltaTime > 200) { // 限制最大帧时间为200ms
                    deltaTime = 200; 
                } else if (deltaTime < 100) { // 限制最小帧时间为100ms
                    // 帧率锁定到10 FPS (1000ms / 100ms)
                    Thread.sleep(100 - deltaTime); 
                }
                
                // 请求画笔重绘，并强制处理重绘请求
                repaint(); 
                // serviceRepaints blocks until the pending paint has run, so this pass's frame is
                // drawn before the screen logic below replaces the per-screen arrays.
                serviceRepaints(); 
                
                // 当前没有屏幕时加载下一屏
                if (currentScreen == null) {
                    // With no current screen, loadNextScreen starts at BEG; continue skips the
                    // command switch, so the new screen's logic first runs on the next pass.
                    loadNextScreen();
                    continue;
                }
                
                // --- 业务逻辑分支 ---
                switch (commandState[0]) {
                    // Type 1 is a timed screen. Example: D 3000 is reduced by each pass's
                    // deltaTime, and the screen advances after roughly three seconds of passes.
                    case 1:
                        {
                            commandState[1] -= deltaTime; // 减去上一帧的时间
                            
                            // 检查显示时间是否结束
                            if (commandState[1] <= 0) {
                                loadNextScreen();
                            } else {
                                updateSprites(); // 推进精灵动画
                            }
                        }
                        break;
                    case 2:
                        {
                            int result;
                            // Type 2 advances only when the pressed key, translated by
                            // KeyMap.getAction, is bound on this screen; unbound keys are consumed
                            // and ignored.
                            if ((result = nextKey()) != 0) {
                                if ((result = lookupKeyAction(KeyMap.getAction(result))) >= 0) {
                                    setCommandResult(0, result);
                                    // Three screen IDs store the chosen action globally before
                                    // advancing: SOF sets soundOn when the action is 1, MOREGAME
                                    // sets moreGameFlag, which later decides whether the end of
                                    // the flow exits, and EXIT clears exitTarget on any action
                                    // other than 1.
                                    if (currentScreen.equals("SOF")) {
                                        JYWrapper.soundOn = (result == 1);
                                    }
                                    else if (currentScreen.equals("MOREGAME")) {
                                        if (result == 1) moreGameFlag = 1;
                                        else moreGameFlag = 0;
                                    } else if (currentScreen.equals("EXIT")) {
                                        if (result != 1) {
                                            exitTarget = null;
                                        }
                                    }
                                    // loadNextScreen has already switched screens, so the
                                    // updateSprites call below runs on the next screen's freshly
                                    // loaded arrays.
                                    loadNextScreen();
                                }
                            }
                            updateSprites(); // 推进精灵动画
                        }
                        break;
                    case 3:
                        {
                            // 按需创建 Screen 实例
                            if(screen == null){
                                // Created on the first type 3 pass after entry, because
                                // leaveScreen drops it.
                                screen = new Screen();
                            }
                            // update is called on each pass until the Screen reports ready or
                            // finished.
                            if (!Screen.isReady() && !Screen.isFinished()) {
                                screen.update();
                            }
                            if(Screen.isFinished()){
                                // During show(), finishing hands the display back to the caller's
                                // canvas and leaves this screen; leaveScreen clears currentScreen,
                                // so the null check on the next pass calls loadNextScreen.
                                if (returnCanvas != null) {
                                    Display.getDisplay(JYWrapper.wrapper).setCurrent(returnCanvas);
                                    leaveScreen(currentScreen);
                                } else {
                                    loadNextScreen();
                                }
                            }
                            int result;
                            if ((result = nextKey()) != 0) {
                                // Unlike type 2, an action ID of 0 is ignored here, and a bound
                                // key only records the result without advancing.
                                if ((result = lookupKeyAction(KeyMap.getAction(result))) > 0) {
                                    setCommandResult(0, result);
                                }
                            }
                        }
                        break;
                    default:
                }
            }
            
            // Reached only when running becomes false, which enterScreen sets when the flow ends
            // with moreGameFlag 1.
            JYWrapper.wrapper.notifyDestroyed(); // 通知MIDlet退出应用
            return;
        } catch (Exception e) {
            JYWrapper.wrapper.destroyApp(true); // 强制销毁应用
            JYWrapper.wrapper.notifyDestroyed(); 
        }
    }
    
    /**
     * 加载下一个游戏屏幕。
     * 读取当前屏幕的 "N" (Next) 属性来确定下一屏。
     */
    private void loadNextScreen() {
        // Advancing from an existing screen reads its N entry; with no current screen the flow
        // restarts at BEG.
        if (currentScreen != null) {
            String nextScreen; 
            // The background resets to black on every transition, so WHITEBG affects only the
            // screens shown before the first advance.
            whiteBackground = false; 
            // 读取下一屏ID
            if ((nextScreen = JYWrapper.config.readString(currentScreen, "N")).equals("SOF")) {
                nextScreen = JYWrapper.config.readString("SOF", "N"); // 跳过SOF，直接读取其下一屏
            }
            // leaveScreen must run before enterScreen, because enterScreen overwrites
            // commandState[0], which leaveScreen switches on.
            leaveScreen(currentScreen); // 离开当前屏幕
            currentScreen = nextScreen; // 设置为下一屏
        } else {
            currentScreen = "BEG"; // 默认为启动屏
        }
        enterScreen(currentScreen); // 进入新屏幕
    }

    /**
     * 进入指定 ID 的屏幕。
     * 加载该屏幕所需的所有资源 (精灵、文本、音效、事件)。
     * @param screenID 屏幕ID
     */
    public final int enterScreen(String screenID) {
        // Type 0 matches no branch in run, so an unknown screen leaves the loop idle.
        commandState[0] = 0; // 默认为停止状态
        
        // A screen exists only if its ID is a key of the config's sections table; null or unknown
        // IDs take the end-of-flow branch.
        if (screenID != null && JYWrapper.config.sections.get(screenID) != null) {
            // 清除旧命令参数
            if (commandParams != null) 
                for (int i = 0; i < 2; i++) 
                    commandParams[i] = 0; 
            
            // 读取新屏幕的命令类型
            commandState[0] = JYWrapper.config.readInt(screenID, "T");
            
            // --- 加载资源 ---
            // 加载精灵资源
            try {
                // Sprite n reads image resource Sn and the position keys AXn, AYn and AAn.
                if ((spriteCount = JYWrapper.config.readInt(screenID, "AC")) > 0) {
                    sprites = new Sprite[spriteCount];
                    spriteX = new byte[spriteCount]; 
                    spriteY = new byte[spriteCount];
                    spriteAnchors = new byte[spriteCount]; 
                    spriteFrameIndex = new int[spriteCount];
                    spriteTicks = new int[spriteCount];
                    
                    for (int i = 0; i < spriteCount; i++) {
                        // The Sprite is created before loading, so a failed load can be marked by
                        // nulling the slot while its position is still read.
                        sprites[i] = new Sprite();
                        try {
                            InputStream is;
                            // 从JAR包中读取图片资源
                            String resourceName = JYWrapper.config.readString(screenID, new StringBuffer().append("S").append(i).toString());
                            is = "".getClass().getResourceAsStream(new StringBuffer().append("/").append(resourceName).toString());
                            // The image is read into a fixed 80000-byte buffer with a single read
                            // call, and the whole buffer is handed to Sprite.load.
                            byte[] data = new byte[80000];
                            is.read(data, 0, 80000); 
                            
                            // 加载精灵到内部结构
                            sprites[i].load(data, 0);
                            
                            // 如果启用缓存，预加载精灵帧
                            int cacheFlag = JYWrapper.config.readInt("CNF", "CACH");
                            if (cacheFlag != 0) {
                                sprites[i].setRegion(0, 0, -1, -1);
                                sprites[i].prepare();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sprites[i] = null; // 资源缺失或损坏的精灵不参与更新和绘制
                        }
                        
                        // 读取精灵坐标和锚点
                        spriteX[i] = (byte) JYWrapper.config.readInt(screenID, new StringBuffer().append("AX").append(i).toString());
                        spriteY[i] = (byte) JYWrapper.config.readInt(screenID, new StringBuffer().append("AY").append(i).toString());
                        spriteAnchors[i] = (byte) JYWrapper.config.readInt(screenID, new StringBuffer().append("AA").append(i).toString());
                    }
                }
            } catch (Exception e) {
                // 忽略精灵加载错误
            }

            // 加载文本和音效
            loadTexts(screenID);
            // Sounds load after sprites and texts and start playing at once.
            loadSounds(screenID);
            
            // 根据不同命令类型加载静态数据
            switch (commandState[0]) {
                case 1:
                    {
                        // Duration D uses the same milliseconds as deltaTime, which run subtracts
                        // from it on each pass.
                        commandState[1] = JYWrapper.config.readInt(screenID, "D");
                    }
                    break;
                case 2:
                    {
                        loadKeys(screenID); 
                    }
                    break;
                case 3:
                    {
                        // Type 3 screens also bind keys, but an action above 0 only records a
                        // command result.
                        loadKeys(screenID); 
                        JYWrapper.config.readString(screenID, "OP"); 
                        JYWrapper.config.readString(screenID, "ID"); 
                        JYWrapper.config.readInt(screenID, "PT");   
                    }
                    break;
            }
        } else {
            // 屏幕ID无效，或者已经到达流程结束点
            switch (moreGameFlag) {
                // End of flow: with moreGameFlag 0 the loop is paused and the game resumed; during
                // a show() call the screen is also left and returnCanvas cleared.
                case 0:
                    // 返回游戏
                    {
                        instance.paused = true;
                        if (returnCanvas != null){
                            instance.paused = true;
                            instance.leaveScreen(currentScreen);
                            returnCanvas = null;
                            currentScreen = null;
                            JYWrapper.wrapper.resumeGame();
                        } else {JYWrapper.wrapper.resumeGame();}
                    }
                    break;
                case 1: 
                    // 结束主循环
                    running = false;
                    break;
            }
        }
        return 0; 
    }


    /**
     * 离开当前屏幕。
     * 释放当前屏幕所占用的所有资源。
     * @param screenID 当前屏幕ID
     */
    private int leaveScreen(String screenID) {
        // 根据命令类型清空相关资源列表
        switch (commandState[0]) {
            // The type-specific cases run first, and the shared cleanup below runs for every type,
            // so texts and sprites are cleared for types 2 and 3 as well.
            case 1:
                clearTexts();
                clearSprites(); 
                break;
            case 2:
                clearKeys(); 
                break;
            case 3:
                clearKeys(); 
                // Type 3 also drops the pay key and the Screen instance, so the next type 3 entry
                // builds a fresh one.
                payKey = null; 
                screen = null; 
                break;
        }
        
        // Clearing currentScreen here means that, unless the caller assigns a new ID, the loop's
        // next unpaused pass calls loadNextScreen, which restarts at BEG.
        currentScreen = null; 
        // 清空通用资源列表
        clearSprites(); 
        clearTexts(); 
        
        // 停止所有声音
        for (int i = 0; i < soundCount; i++)
            try {
                if (players[i] != null) {
                    // These are sequential ifs, not else-ifs, so a started player is taken through
                    // stop, deallocate and close in one pass, each step moving it into the state
                    // the next check tests.
                    if (players[i].getState() == Player.STARTED)
                        players[i].stop();
                    if (players[i].getState() == Player.PREFETCHED)
                        players[i].deallocate();
                    if (players[i].getState() == Player.REALIZED)
                        players[i].close();
                    players[i] = null;
                }
            } catch (Exception e) {
                // Failures are caught per player, so one failing player does not stop the others
                // being released.
                e.printStackTrace();
            }
        
        // 清空声音播放列表
        players = null; 
        soundCount = 0; 
        soundNames = null; 
        
        return 0;
    }

    /**
     * Section key of the current pay screen, built by show() and cleared when a type 3 screen is
     * left.
     */
    private static String payKey;
    
    /**
     * 设置命令返回值。
     * @param index 结果索引
     * @param result 结果值
     */
    private static void setCommandResult(int index, int result) {
        // The array is recreated only if it is null; the result always goes to slot 0.
        if (commandParams == null) {
            commandParams = new int[2]; 
        }
        commandParams[0] = result; 
    }

    /**
     * Presses are ignored; only releases are mapped.
     */
    protected final void pointerPressed(int x, int y) {
    }

    /**
     * A release in the bottom 20 pixels becomes a key code: the left third gives -6, the right
     * third gives -7, and the middle third gives nothing. Example: on a 240x320 screen, x 50 y 310
     * queues -6 and x 200 y 310 queues -7.
     */
    protected final void pointerReleased(int x, int y) {
        if(x >= 0 && x < (getWidth()/3) && y > getHeight() -20){
            keyPressed(-6);
        } else if(x > ((getWidth() << 1)/3) && y > getHeight() -20){
            keyPressed(-7);
        }
    }
    
    /**
     * Empty overrides: visibility changes neither pause the loop nor stop sounds.
     */
    public final void hideNotify() {
    }
    
    public final void showNotify() {
    }

}
