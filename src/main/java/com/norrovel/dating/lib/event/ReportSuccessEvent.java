/*
 * A BaseEvent whose four public fields stay null until the poster assigns them.
 */
package com.norrovel.dating.lib.event;

import java.io.File;
import java.util.List;

public class ReportSuccessEvent implements BaseEvent {
    public String reportType;
    public String selectItem;
    public String moreDetail;
    public List<File> files;
}
