/*
 * A database record, saved through LitePal's DataSupport, for one temperature-measuring session:
 * start and end time strings, an id string, a name, and a list of float readings. Its fields are
 * read and written only through plain getters and setters.
 */
package com.example.administrator.temperature.BottomNavigation.CeWen;

import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class CeWenRen extends DataSupport {
    /**
     * The start time is a unique column, so the database rejects saving a second record whose
     * start time is already stored.
     */
    @Column(unique = true)
    String time_strat;
    String time_end;
    String id_tpt;
    String name;
    /**
     * Starts as an empty list, so getList returns null only after setList(null).
     */
    List<Float> list = new ArrayList<>();

    public List<Float> getList() {
        return list;
    }

    public void setList(List<Float> list) {
        this.list = list;
    }

    public String getTime_strat() {
        return time_strat;
    }

    public void setTime_strat(String time_strat) {
        this.time_strat = time_strat;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getId_tpt() {
        return id_tpt;
    }

    public void setId_tpt(String id_tpt) {
        this.id_tpt = id_tpt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
