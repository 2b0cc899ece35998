// Stand-in for NewbieGuide (com.app.hubert.guide): a small working replacement that lays guide layouts over the activity.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

/**
 * 新手引导入口：NewbieGuide.with(activity).setLabel(...).addGuidePage(...).show()
 */
public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
