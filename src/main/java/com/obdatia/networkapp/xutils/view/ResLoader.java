/*
 * Loads one Android resource of a requested kind and returns it as a plain Object. loadRes
 * switches on ResType and calls the matching Resources getter, or AnimationUtils for animations.
 * Callers must cast the result to the type that kind yields.
 */
package com.obdatia.networkapp.xutils.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader {
    public static Object loadRes(ResType resType, Context context, int resId) {
        Object res = null;
        // A null context or a resId below 1 skips the lookup and returns null; a kind with no case
        // below also returns null.
        if (context != null && resId >= 1) {
            switch (resType) {
                case Animation:
                    // Animations are inflated through AnimationUtils rather than read from
                    // Resources directly.
                    res = AnimationUtils.loadAnimation(context, resId);
                    break;
                case Boolean:
                    // Primitive results such as boolean, int and float are autoboxed into the
                    // returned Object.
                    res = context.getResources().getBoolean(resId);
                    break;
                case Color:
                    res = context.getResources().getColor(resId);
                    break;
                case ColorStateList:
                    res = context.getResources().getColorStateList(resId);
                    break;
                case Dimension:
                    // Dimension gives a float in pixels. DimensionPixelOffset truncates that value
                    // to an int, and DimensionPixelSize rounds it to an int.
                    res = context.getResources().getDimension(resId);
                    break;
                case DimensionPixelOffset:
                    res = context.getResources().getDimensionPixelOffset(resId);
                    break;
                case DimensionPixelSize:
                    res = context.getResources().getDimensionPixelSize(resId);
                    break;
                case Drawable:
                    res = context.getResources().getDrawable(resId);
                    break;
                case Integer:
                    res = context.getResources().getInteger(resId);
                    break;
                case IntArray:
                    res = context.getResources().getIntArray(resId);
                    break;
                case Movie:
                    res = context.getResources().getMovie(resId);
                    break;
                case String:
                    res = context.getResources().getString(resId);
                    break;
                case StringArray:
                    res = context.getResources().getStringArray(resId);
                    break;
                case Text:
                    res = context.getResources().getText(resId);
                    break;
                case TextArray:
                    res = context.getResources().getTextArray(resId);
                    break;
                case Xml:
                    res = context.getResources().getXml(resId);
                    break;
            }
        }

        return res;
    }
}
