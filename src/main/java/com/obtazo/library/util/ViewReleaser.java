/*
 * release sets an object's reference fields to null by reflection, then walks the Activity's decor
 * view or the Fragment's view. releaseViews clears backgrounds and image drawables, detaches
 * adapters, and removes children, recursing into nested groups.
 */
package com.obtazo.library.util;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 用于清理Android中间的无用资源
 *
 */
public final class ViewReleaser {
    /**
     * 递归清除视图及子视图的background,img
     * 然后移除所有子视图
     */
    private static void releaseViews(ViewGroup viewGroup) {
        // A Fragment with no view passes null here.
        if (viewGroup == null) return;
        viewGroup.setBackgroundDrawable(null);
        // Adapter views only lose their adapter; their children are not visited, since AdapterView
        // does not support removeAllViews. The cast picks the ExpandableListAdapter overload for a
        // bare null.
        if (viewGroup instanceof ExpandableListView) {
            ((ExpandableListView) viewGroup).setAdapter((ExpandableListAdapter) null);
        } else if (viewGroup instanceof AdapterView) {
            ((AdapterView) viewGroup).setAdapter(null);
        } else {
            int cn = viewGroup.getChildCount();
            for (int i = 0; i < cn; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) {
                    releaseViews((ViewGroup) child);
                } else {
                    child.setBackgroundDrawable(null);
                    if (child instanceof ImageView) {
                        ((ImageView) child).setImageDrawable(null);
                    }
                }
            }
            // Each child is cleared before removal, so nested groups are emptied from the bottom
            // up.
            viewGroup.removeAllViews();
        }
    }

    /**
     * 将对象中非基本类型、非final、非static的字段置为null，
     * 并递归清除其视图中的背景、图像等
     *
     * @param o 要清理的对象（Activity或Fragment）
     */
    public static void release(Object o) {
        Class c = o.getClass();
        // getFields returns public fields including inherited ones; getDeclaredFields returns
        // every field declared on the class itself. Public fields declared on the class are
        // therefore cleared twice, and private superclass fields stay. o must not be null.
        Field[] fd = c.getFields();
        clearFields(fd, o);
        fd = c.getDeclaredFields();
        clearFields(fd, o);
        if (o instanceof Activity) {
            Window win = ((Activity) o).getWindow();
            if (win != null) {
                win.setBackgroundDrawable(null);
                ViewGroup vg = (ViewGroup) win.getDecorView();
                releaseViews(vg);
            }
        } else if (o instanceof Fragment) {
            Fragment f = ((Fragment) o);
            ViewGroup vg = (ViewGroup) f.getView();
            releaseViews(vg);
        }
    }

    private static void clearFields(Field[] fd, Object o) {
        for (Field field : fd) {
            // 去掉基本数据类型以及常量
            try {
                // Only instance reference fields are nulled; primitives, finals and statics are
                // skipped.
                if (field.getType().isPrimitive() || Modifier.isFinal(field.getModifiers()) ||
                        Modifier.isStatic(field.getModifiers())) {
                    continue;
                } else {
                    // setAccessible lets private fields be written. A failed set is printed and
                    // the loop goes on.
                    field.setAccessible(true);
                    field.set(o, null);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
