/*
 * Immutable event carrying the values of a union-creation submission, a badge id, a name and a
 * description, each set once in the constructor under the fixed event id 3403.
 */
package com.sysadex.sevennujoom.union.union.event;

import com.sysadex.sevennujoom.chat.ChatEvents;

import org.jetbrains.annotations.NotNull;

/**
 * 功能描述：创建工会提交事件
 */
public final class CreateUnionSubmitEvent extends ChatEvents.Event {

    /** 徽章id */
    private final int badgeId;

    /** 工会名字 */
    @NotNull
    private final String unionName;

    /** 工会描述 */
    @NotNull
    private final String unionDesc;


    /**
     * Both strings are marked non-null but are stored exactly as given, with no trimming or length
     * checks.
     */
    public CreateUnionSubmitEvent(int badgeId, @NotNull String unionName, @NotNull String unionDesc) {
        super(3403);

        this.badgeId = badgeId;
        this.unionName = unionName;
        this.unionDesc = unionDesc;
    }


    public final int getBadgeId() {
        return badgeId;
    }

    @NotNull
    public final String getUnionName() {
        return unionName;
    }

    @NotNull
    public final String getUnionDesc() {
        return unionDesc;
    }

}
