// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    /**
     * Ignored, unlike the library; no legend is drawn here.
     */
    public void setForm(LegendForm form) {
    }
}
