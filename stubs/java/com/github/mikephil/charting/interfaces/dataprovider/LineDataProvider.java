// Stand-in for MPAndroidChart (com.github.mikephil.charting): a chart that provides line data.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
