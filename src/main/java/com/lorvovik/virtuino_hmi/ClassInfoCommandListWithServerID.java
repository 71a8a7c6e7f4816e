package com.lorvovik.virtuino_hmi;

import java.util.ArrayList;

/**
 * The info (read) commands of a widget that are due for one server.
 */
public class ClassInfoCommandListWithServerID {
    public int serverID;
    public ArrayList<ClassCommandMini> commandList = new ArrayList<>();
}
