package com.sysadex.sevennujoom.shortvideo.draft.data;

import com.sysadex.sevennujoom.shortvideo.activity.SvRecordSegment;

import java.io.Serializable;
import java.util.List;

/**
 * The capture part of a draft: the recorded segments and whether beauty was on.
 */
public class DraftCaptureInfo implements Serializable {
    public boolean beauty;
    public List<SvRecordSegment> captureTaskList;
}
