/*
 * Builds and keeps the list of setup processes, one for each OneKeySetType other than None whose
 * createProcess returns non-null. refresh replaces the static processTypes list, and
 * getEnabledProcessTypes filters that list by isTypeEnabled, so it returns an empty list until
 * refresh has run. notifyServerConnected broadcasts a fixed action string for receivers to pick
 * up.
 */
package com.ralrazo.UI.Accessibility.common;

import android.content.Context;
import android.content.Intent;

import com.ralrazo.UI.Accessibility.common.action.OneKeySetProcessType;
import com.ralrazo.UI.Accessibility.common.action.OneKeySetType;

import java.util.ArrayList;

public class OneKeySetAdapter {
    public static OneKeySetAdapter instance;

    public static OneKeySetAdapter getInstance() {
        if (instance == null)
            instance = new OneKeySetAdapter();

        return instance;
    }

    /**
     * Static and replaced wholesale by refresh; it stays null until the first refresh.
     */
    public static ArrayList<OneKeySetProcessType> processTypes;

    /**
     * Returns the shared list itself, so callers see and can change the same list that
     * getEnabledProcessTypes reads.
     */
    public ArrayList<OneKeySetProcessType> getProcessTypes() {
        return processTypes;
    }

    /**
     * Order follows OneKeySetType.values(); types whose createProcess returns null are left out,
     * so the result can be shorter than the enum or even empty.
     */
    public final ArrayList<OneKeySetProcessType> loadProcessTypes(Context context) {
        ArrayList<OneKeySetProcessType> processes = new ArrayList<>();

        OneKeySetType[] types = OneKeySetType.values();
        OneKeySetProcessType process = null;
        for (OneKeySetType type : types) {
            if (type == null || type == OneKeySetType.None) continue;

            process = type.createProcess(context);
            if (process != null)
                processes.add(process);
        }

        return processes;
    }

    public ArrayList<OneKeySetProcessType> getEnabledProcessTypes(Context context) {
        ArrayList<OneKeySetProcessType> processes = new ArrayList<>();

        // Builds a new list on each call, skipping null entries and disabled processes.
        if (OneKeySetAdapter.processTypes != null) {
            for (OneKeySetProcessType process : OneKeySetAdapter.processTypes) {
                if (process == null) continue;

                if (process.isTypeEnabled())
                    processes.add(process);
            }
        }

        return processes;
    }

    public void refresh(Context context) {
        processTypes = loadProcessTypes(context);
        if (processTypes != null)
            processTypes.size();
    }

    public static void notifyServerConnected(Context context) {
        // An implicit broadcast carrying only the action string.
        context.sendBroadcast(new Intent(ACTION_SERVER_CONNECTED));
    }

    public static final String ACTION_SERVER_CONNECTED =
            "OneKeySetAdapter.ACTION_SERVER_CONNECTED";
}
