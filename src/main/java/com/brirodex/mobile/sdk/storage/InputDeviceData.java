/*
 * Captures a read-only snapshot of an InputDevice's identity and capabilities, guarding newer
 * platform calls by API level and falling back to null or fixed defaults. The static helpers
 * translate platform source and tool-type constants into small integer codes; the constructor
 * applies getSource to the device's sources, while getTool and isExternal can also be called on
 * their own.
 */
package com.brirodex.mobile.sdk.storage;

import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public class InputDeviceData {
    public final String name;
    public final int source;
    public final int keyboardType;
    /**
     * Boolean rather than boolean so that null can mean the value could not be determined.
     */
    public final Boolean isExternal;
    public final Boolean isVirtual;
    public final int vendorId;
    public final int productId;
    public final int controllerNumber;

    public InputDeviceData(InputDevice inputDevice) {
        this.name = inputDevice.getName();
        // The whole sources bitmask goes to getSource, which only recognises single listed
        // constants.
        this.source = getSource(inputDevice.getSources());
        this.keyboardType = inputDevice.getKeyboardType();
        this.isExternal = isExternal(inputDevice);
        this.isVirtual = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? inputDevice.isVirtual() : null;

        // vendorId, productId and controllerNumber need API 19; older releases get 0, 0 and -1.
        if (Build.VERSION.SDK_INT >= 19) {
            this.vendorId = inputDevice.getVendorId();
            this.productId = inputDevice.getProductId();
            this.controllerNumber = inputDevice.getControllerNumber();
        } else {
            this.vendorId = 0;
            this.productId = 0;
            this.controllerNumber = -1;
        }
    }

    /**
     * From API Q the public method is called; earlier releases look the method up by reflection.
     * Any failure, such as the method being absent or invoke throwing, returns null.
     */
    public static Boolean isExternal(InputDevice device) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return device.isExternal();
            } else {
                final Method isExternalMethod = InputDevice.class.getMethod("isExternal");
                return (Boolean) isExternalMethod.invoke(device);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Matches exact values only, so a device reporting several sources at once, such as keyboard
     * combined with dpad, gets 0, as does any unlisted value.
     */
    public static int getSource(int source) {
        switch (source) {
            case InputDevice.SOURCE_ANY:
                return 22;
            case InputDevice.SOURCE_UNKNOWN:
                return 17;
            case InputDevice.SOURCE_CLASS_BUTTON:
                return 20;
            case InputDevice.SOURCE_CLASS_POINTER:
                return 16;
            case InputDevice.SOURCE_CLASS_TRACKBALL:
                return 14;
            case InputDevice.SOURCE_CLASS_POSITION:
                return 15;
            case InputDevice.SOURCE_CLASS_JOYSTICK:
                return 19;
            case InputDevice.SOURCE_CLASS_MASK:
                return 18;
            case InputDevice.SOURCE_KEYBOARD:
                return 9;
            case InputDevice.SOURCE_DPAD:
                return 13;
            case InputDevice.SOURCE_GAMEPAD:
                return 12;
            case InputDevice.SOURCE_TOUCHSCREEN:
                return 2;
            case InputDevice.SOURCE_MOUSE:
                return 8;
            case InputDevice.SOURCE_STYLUS:
                return 5;
            case InputDevice.SOURCE_BLUETOOTH_STYLUS:
                return 21;
            case InputDevice.SOURCE_TRACKBALL:
                return 1;
            case InputDevice.SOURCE_MOUSE_RELATIVE:
                return 7;
            case InputDevice.SOURCE_TOUCHPAD:
                return 3;
            case InputDevice.SOURCE_TOUCH_NAVIGATION:
                return 4;
            case InputDevice.SOURCE_ROTARY_ENCODER:
                return 6;
            case InputDevice.SOURCE_JOYSTICK:
                return 10;
            case InputDevice.SOURCE_HDMI:
                return 11;
        }
        return 0;
    }

    /**
     * Finger, stylus, mouse and eraser map to 1 through 4; TOOL_TYPE_UNKNOWN or any other value
     * yields 0.
     */
    public static int getTool(int tool) {
        switch (tool) {
            case MotionEvent.TOOL_TYPE_FINGER:
                return 1;
            case MotionEvent.TOOL_TYPE_STYLUS:
                return 2;
            case MotionEvent.TOOL_TYPE_MOUSE:
                return 3;
            case MotionEvent.TOOL_TYPE_ERASER:
                return 4;
        }
        return 0;
    }
}
