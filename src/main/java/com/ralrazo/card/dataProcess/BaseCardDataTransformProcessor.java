/*
 * Converts each item whose exact runtime class has a registered mapping into the mapped class, by
 * writing it to JSON with Gson and reading it back; other items pass through as the same objects.
 * The output is always a new list, and null input gives an empty list.
 */
package com.ralrazo.card.dataProcess;

import com.jalveDex.card.CardDataProcessor;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseCardDataTransformProcessor implements CardDataProcessor {

    public HashMap<Class, Class> classMap = new HashMap<>();

    @Override
    public ArrayList<?> process(ArrayList<?> inputList) {
        ArrayList<Object> outputList = new ArrayList<>();
        Gson gson = new Gson();
        if (inputList != null) {
            if (inputList.size() > 0) {

                for (Object item : inputList) {
                    // The lookup uses the exact class, so subclasses of a mapped class are not
                    // converted; items must be non-null.
                    Class outClass = classMap.get(item.getClass());
                    if (outClass == null) {
                        outputList.add(item);
                    } else {
                        String json = gson.toJson(item);
                        outputList.add(gson.fromJson(json, outClass));
                    }
                }
            }
        }
        return outputList;
    }

    public void addMapping(Class inputClass, Class outClass) {
        classMap.put(inputClass, outClass);
    }
}
