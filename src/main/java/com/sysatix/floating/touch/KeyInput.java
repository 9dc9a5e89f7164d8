package com.sysatix.floating.touch;

import android.app.Instrumentation;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class KeyInput {
    
    public static void main(String[] args) {
        int keyCode = Integer.parseInt(args[0]);
        Logger.logTrace("fs", "send key = " + keyCode);
        if (Build.VERSION.SDK_INT >= 16) {
            InputManager im = InputManager.getInstance();
            long now = SystemClock.uptimeMillis();
            im.injectInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN,
                keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD),
                InputManager.INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH);
            im.injectInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP,
                keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD),
                InputManager.INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH);
        } else {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(keyCode);
        }
    }
}
