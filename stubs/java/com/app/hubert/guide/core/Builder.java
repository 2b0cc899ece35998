// Stand-in for NewbieGuide (com.app.hubert.guide): a small working replacement that lays guide layouts over the activity.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导的设置：标签（同一标签只显示一次，除非 alwaysShow）和各页。
 */
public class Builder {
    final Activity activity;
    String label = "";
    boolean alwaysShow;
    final List<GuidePage> guidePages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    public Controller show() {
        // Nothing is checked before the guide starts; NewbieGuide's show throws
        // IllegalArgumentException when no label has been set.
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
