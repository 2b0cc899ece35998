// Stand-in for changeskin (com.zhy.changeskin): a small working replacement that re-applies app resources by name.
package com.zhy.changeskin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤：tag 为 "skin:资源名:属性" 的控件（属性 textColor / background / src）
 * 换成资源 "资源名_后缀"，没有设置皮肤时用原资源名。后缀存在 SharedPreferences 里。
 */
public class SkinManager {
    private static final String PREF_NAME = "skin_plugin_pref";
    private static final String KEY_SUFFIX = "skin_suffix";
    private static final String TAG_PREFIX = "skin:";

    private static SkinManager instance;

    private Context context;
    private String suffix = "";
    private final List<Activity> activities = new ArrayList<>();

    private SkinManager() {
    }

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        suffix = prefs().getString(KEY_SUFFIX, "");
    }

    /** 登记页面，等它的布局设好后套用当前皮肤 */
    public void register(final Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                injectSkin(decor);
            }
        });
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    public void changeSkin(String suffix) {
        this.suffix = suffix == null ? "" : suffix;
        if (context != null) {
            prefs().edit().putString(KEY_SUFFIX, this.suffix).apply();
        }
        notifyChanged();
    }

    public void removeAnySkin() {
        suffix = "";
        if (context != null) {
            prefs().edit().remove(KEY_SUFFIX).apply();
        }
        notifyChanged();
    }

    /** 给 view 及其子控件中带 skin tag 的控件套用当前皮肤 */
    public void injectSkin(View view) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(TAG_PREFIX)) {
            String[] parts = ((String) tag).split(":");
            if (parts.length == 3) {
                apply(view, parts[1], parts[2]);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                injectSkin(group.getChildAt(i));
            }
        }
    }

    private void notifyChanged() {
        for (Activity activity : new ArrayList<>(activities)) {
            injectSkin(activity.getWindow().getDecorView());
        }
    }

    private void apply(View view, String resName, String attr) {
        Context ctx = context != null ? context : view.getContext();
        Resources res = ctx.getResources();
        if ("textColor".equals(attr)) {
            int id = find(ctx, resName, "color");
            if (id != 0 && view instanceof TextView) {
                ((TextView) view).setTextColor(res.getColorStateList(id));
            }
        } else if ("background".equals(attr)) {
            int id = find(ctx, resName, "color");
            if (id != 0) {
                view.setBackgroundColor(res.getColor(id));
            } else {
                id = find(ctx, resName, "drawable", "mipmap");
                if (id != 0) {
                    view.setBackgroundResource(id);
                }
            }
        } else if ("src".equals(attr)) {
            int id = find(ctx, resName, "drawable", "mipmap");
            if (id != 0 && view instanceof ImageView) {
                ((ImageView) view).setImageResource(id);
            }
        }
    }

    /** 先找带皮肤后缀的资源，找不到（或没设皮肤）时找原名资源；都没有返回 0 */
    private int find(Context ctx, String resName, String... types) {
        String[] names = TextUtils.isEmpty(suffix) ? new String[]{resName}
                : new String[]{resName + "_" + suffix, resName};
        for (String name : names) {
            for (String type : types) {
                int id = ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
                if (id != 0) {
                    return id;
                }
            }
        }
        return 0;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
