/*
 * Finds trace codes for touches and pages. findEventCode hit-tests the touch against the view tree
 * and returns the String tag of the deepest clickable view under the finger. It detects click
 * listeners by reading View's internal fields through reflection. Page codes come from
 * statistics.properties in the app assets, read once into mCodes and keyed by Activity simple
 * name. A value of "?" means the activity supplies its own code through getTraceCode.
 */
package com.calrero.bh.http;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.MainApplication;
import com.calrero.bh.inter.ITraceCode;
import com.calrero.bh.util.ScreenManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class EventViewFinder implements IEventViewFinder {

    //statistics文件名称
    private static final String STATISTICS_FILE_NAME = "statistics.properties";
    private static final String TAG = EventViewFinder.class.getName();
    /**
     * A page mapped to this value gets its code from the activity itself.
     */
    private static final String FLAG_LOAD_FORM_PAGE = "?";

    /**
     * Activity simple name to page code; filled once by the constructor and empty if the asset
     * cannot be read.
     */
    private Map<String, String> mCodes = new HashMap<String, String>();

    public EventViewFinder() {
        loadAllCodes();
    }

    public String findEventCode(View view, MotionEvent event) {
        if (view != null && event != null) {
            View v = searchClickView(view, event);
            // Only a String tag counts as a code; any other tag, or no clickable view under the
            // touch, gives "".
            if (v != null && v.getTag() != null && v.getTag() instanceof String) {
                return (String) v.getTag();
            }
            return "";
        }
        return "";
    }

    public String findCurrentPageCode() {

        String code = "";
        Activity activity = ScreenManager.getScreenManager().getCurrentActivity();
        if (activity != null) {
            // An activity missing from the table gets null here, and that null is what this method
            // returns.
            code = getPageCodeWithActivityName(activity.getClass().getSimpleName());
            if (!TextUtils.isEmpty(code) && code.equals(FLAG_LOAD_FORM_PAGE)) {

                // With "?" but an activity that is not an ITraceCode, the "?" itself is returned.
                if(activity instanceof ITraceCode){
                    ITraceCode iTraceCode = (ITraceCode) activity;
                    code = activity != null ? iTraceCode.getTraceCode() : "";
                }
            }
        }

        return code;
    }

    @Override
    public String findBeforePageCode() {
        String  code = "";
        // The previous activity is cast to BaseActivity so getTraceCode can be called directly
        // when its mapping is "?".
        BaseActivity activity = (BaseActivity)ScreenManager.getScreenManager().getBeforeActivity();
        if (activity != null) {
            code = getPageCodeWithActivityName(activity.getClass().getSimpleName());
            if (!TextUtils.isEmpty(code) && code.equals(FLAG_LOAD_FORM_PAGE)) {
                code = activity != null ? activity.getTraceCode() : "";
            }
        }
        return code;
    }

    /**
     * 寻找点击的View
     */
    private View searchClickView(View view, MotionEvent event) {
        View clickView = null;
        if (eventInView(view, event)) {
            if (view instanceof ViewGroup) {
                Object tag = view.getTag();
                // A container that has a click listener and a valid code tag wins over its
                // children, so taps anywhere inside report the container's code.
                if (getOnClickListener(view) != null && tag != null && checkTag(String.valueOf(tag))) {
                    return view;
                }
                ViewGroup group = (ViewGroup) view;
                // Children are scanned from the last index down, so views drawn on top are tested
                // first when siblings overlap.
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View chilView = group.getChildAt(i);
                    clickView = searchClickView(chilView, event);
                    if (clickView != null && getOnClickListener(clickView) != null) {
                        return clickView;
                    }
                }
            } else {//不是父容器控件直接返回
                // A leaf counts only if it has a click listener; otherwise the search continues
                // with its previous sibling.
                if (getOnClickListener(view) != null) {
                    return view;
                }
            }
        }
        return clickView;
    }

    /**
     * 监测点击位置是否在View范围内
     */
    private boolean eventInView(View view, MotionEvent event) {
        boolean isInView = false;

        //判断View是否在显示屏上
        if (event == null || view == null || view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
            return false;
        }

        // Raw screen coordinates are used to match getLocationOnScreen, so scrolling and nesting
        // don't matter.
        int clickX = (int) event.getRawX();
        int clickY = (int) event.getRawY();

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int width = view.getWidth();
        int height = view.getHeight();

        // Bounds are exclusive on all sides, e.g. a view at x=100 with width 50 matches clickX 101
        // to 149 but not 100 or 150.
        if (clickX > x && clickX < x + width && clickY > y && clickY < y + height) {
            isInView = true;
        }
        return isInView;
    }

    /**
     * 获取View的OnClickListener
     */
    private View.OnClickListener getOnClickListener(View v) {
        if (v == null) {
            return null;
        }
        // From API 14 the listener sits inside a ListenerInfo holder, so a different reflection
        // path is needed for each side of that version.
        return (Build.VERSION.SDK_INT >= 14) ? getOnClickListenerV14(v) : getOnClickListenerV(v);
    }

    /**
     * API版本14以下获取OnClickListener
     */
    private View.OnClickListener getOnClickListenerV(View v) {
        View.OnClickListener retrievedListener = null;
        String viewStr = "android.view.View";
        Field field;

        // Any reflection failure is logged and yields null, so the view is treated as not
        // clickable.
        try {
            field = Class.forName(viewStr).getDeclaredField("mOnClickListener");
            retrievedListener = (View.OnClickListener) field.get(v);
        } catch (NoSuchFieldException ex) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException ex) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException ex) {
            Log.e("Reflection", "Class Not Found.");
        }

        return retrievedListener;
    }

    private View.OnClickListener getOnClickListenerV14(View v) {
        View.OnClickListener retrievedListener = null;
        String viewStr = "android.view.View";
        String lInfoStr = "android.view.View$ListenerInfo";

        try {
            Field listenerField = Class.forName(viewStr).getDeclaredField("mListenerInfo");
            Object listenerInfo = null;

            if (listenerField != null) {
                listenerField.setAccessible(true);
                // mListenerInfo is null on a view that never had a listener set, and that case
                // also returns null.
                listenerInfo = listenerField.get(v);
            }

            Field clickListenerField = Class.forName(lInfoStr).getDeclaredField("mOnClickListener");

            if (clickListenerField != null && listenerInfo != null) {
                retrievedListener = (View.OnClickListener) clickListenerField.get(listenerInfo);
            }
        } catch (NoSuchFieldException ex) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException ex) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException ex) {
            Log.e("Reflection", "Class Not Found.");
        }

        return retrievedListener;
    }

    /**
     * 根据activity名称获取pageCode
     */
    private String getPageCodeWithActivityName(String ActivityName) {
        // Returns null for an activity simple name that is not in the table.
        return mCodes.get(ActivityName);
    }

    /**
     * 装载所有资源文件里的code
     */
    private void loadAllCodes() {

        // The map is cleared first, so a failed read leaves it empty and does not keep stale
        // entries.
        mCodes.clear();
        InputStream is = null;
        try {
            is = MainApplication.getApplication().getAssets().open(STATISTICS_FILE_NAME);
            Properties properties = new Properties();
            properties.load(is);
            Set<Object> keys = properties.keySet();
            for (Object key : keys) {
                Object obj = properties.get(key);
                // A null value is stored as "", so the callers' isEmpty checks treat it as no
                // code.
                mCodes.put(String.valueOf(key), obj != null ? String.valueOf(obj) : "");
            }

        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * 检测按钮上的tag是否合法
     */
    private boolean checkTag(String tag) {
        boolean isLegal = false;
        //判断code的正确性
        if (!TextUtils.isEmpty(tag) && (tag.startsWith("P") || tag.startsWith("S") || tag.startsWith("C")) && tag.length() == 10) {
            isLegal = true;
        }
        return isLegal;
    }

}
