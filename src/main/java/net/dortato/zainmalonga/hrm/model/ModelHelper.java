/*
 * Finds an element's position in a list and returns it counted from one: for example, b in [a, b,
 * c] gives 2.
 */
package net.dortato.zainmalonga.hrm.model;

import java.util.List;

public class ModelHelper {


    public static <T> int getItemPositionInList(T variableItem, List<T> list) {
        int position = 0;
        for (T item:
                list) {
            if(item.equals(variableItem)){
                position = list.indexOf(item);
                break;
            }
        }
        return (position + 1);
    }



}
