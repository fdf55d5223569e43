/*
 * Contract for draft storage: list saved draft entries, load one draft by its file path, save a
 * draft with an optional entry, delete one entry, or clear everything. Both lookups may return
 * null.
 */
package com.sysadex.sevennujoom.shortvideo.draft;

import com.sysadex.sevennujoom.shortvideo.draft.data.DraftEntry;
import com.sysadex.sevennujoom.shortvideo.draft.data.DraftInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IDraftDataAction {
    @Nullable
    List<DraftEntry> getDraftList();

    @Nullable
    DraftInfo getDraft(@NotNull String draftFilePath);

    void save(@NotNull DraftInfo draftInfo, @Nullable DraftEntry draftEntry);

    void delete(@NotNull DraftEntry draftEntry);

    void clear();
}
