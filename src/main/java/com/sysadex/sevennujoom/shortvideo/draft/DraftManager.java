/*
 * Keeps the current draft in memory on the singleton INSTANCE, and maps drafts to serialized files
 * under the short-video cache folder. Listing, reading, saving, deleting and clearing all go
 * through DataAction. A save writes a sibling .tmp file and renames it over the target, so a
 * failed write leaves any existing draft as it was. Reading gives null on any failure.
 */
package com.sysadex.sevennujoom.shortvideo.draft;

import com.sysadex.sevennujoom.android.cache.DiskCache;
import com.sysadex.sevennujoom.shortvideo.draft.data.DraftEntry;
import com.sysadex.sevennujoom.shortvideo.draft.data.DraftInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The draft being made now, and where drafts and their cover images are kept: each draft is a file
 * named by its time in the draft folder, its cover the same time with imgPostfix in the image
 * folder.
 */
public class DraftManager {

    public static final DraftManager INSTANCE = new DraftManager();

    private static final String DRAFT_POSTFIX = ".draft";

    /**
     * This is held only in memory. It reaches disk only when passed to DataAction.save.
     */
    private DraftInfo draftInfo;

    public DraftInfo getDraftInfo() {
        return draftInfo;
    }

    public void setDraftInfo(DraftInfo draftInfo) {
        this.draftInfo = draftInfo;
    }

    public File getDraftDir() {
        return new File(DiskCache.getShortVideoDir(), "draft");
    }

    /**
     * The trailing separator lets callers append the timestamp and imgPostfix directly: timestamp
     * 42 gives .../draft/img/42.jpg.
     */
    public String getImgPath() {
        return new File(getDraftDir(), "img").getAbsolutePath() + File.separator;
    }

    public String getImgPostfix() {
        return ".jpg";
    }

    /**
     * The drafts on disk, newest first.
     */
    public static class DataAction implements IDraftDataAction {

        public static final DataAction INSTANCE = new DataAction();

        @Override
        public List<DraftEntry> getDraftList() {
            // listFiles is null when the folder does not exist or cannot be read, and that null is
            // passed on. An existing empty folder gives an empty list instead.
            File[] files = DraftManager.INSTANCE.getDraftDir().listFiles();
            if (files == null) {
                return null;
            }
            List<DraftEntry> entries = new ArrayList<>();
            for (File file : files) {
                String name = file.getName();
                // The img subfolder fails this test, and so does a leftover name.draft.tmp, so
                // both are skipped.
                if (file.isFile() && name.endsWith(DRAFT_POSTFIX)) {
                    try {
                        // For 42.draft this parses 42. A name like copy.draft throws and is
                        // ignored.
                        long time = Long.parseLong(name.substring(0, name.length() - DRAFT_POSTFIX.length()));
                        entries.add(new DraftEntry(time, file.getAbsolutePath()));
                    } catch (NumberFormatException e) {
                        // not a draft of ours
                    }
                }
            }
            Collections.sort(entries, new Comparator<DraftEntry>() {
                @Override
                public int compare(DraftEntry a, DraftEntry b) {
                    // Comparing b before a puts larger timestamps first. Long.compare avoids the
                    // overflow an int-cast subtraction could give.
                    return Long.compare(b.draftInfoTimestamp, a.draftInfoTimestamp);
                }
            });
            return entries;
        }

        @Override
        public DraftInfo getDraft(String draftFilePath) {
            // A missing file, an unreadable stream, or an object that is not a DraftInfo all end
            // in null, so callers must check for it.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(draftFilePath))) {
                return (DraftInfo) in.readObject();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Writes the draft over the entry's file, or into a new file named by its time.
         */
        @Override
        public void save(DraftInfo draftInfo, DraftEntry draftEntry) {
            File dir = DraftManager.INSTANCE.getDraftDir();
            dir.mkdirs();
            // A saved entry keeps its own file. A new draft's file name comes from its timestamp,
            // which getDraftList parses back later.
            File file = draftEntry != null ? new File(draftEntry.draftFilePath)
                    : new File(dir, draftInfo.timestamp + DRAFT_POSTFIX);
            File tmp = new File(file.getPath() + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
                out.writeObject(draftInfo);
            } catch (Exception e) {
                tmp.delete();
                return;
            }
            // If the rename fails, the temp file is dropped and the old file stays. save reports
            // nothing either way.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        }

        @Override
        public void delete(DraftEntry draftEntry) {
            new File(draftEntry.draftFilePath).delete();
            // The cover path is rebuilt from the entry's timestamp. A delete that finds no file
            // does nothing.
            new File(DraftManager.INSTANCE.getImgPath() + draftEntry.draftInfoTimestamp + DraftManager.INSTANCE.getImgPostfix()).delete();
        }

        @Override
        public void clear() {
            // A null list means the folder is absent, so there is nothing to delete.
            List<DraftEntry> entries = getDraftList();
            if (entries != null) {
                for (DraftEntry entry : entries) {
                    delete(entry);
                }
            }
        }
    }
}
