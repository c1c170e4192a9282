package com.alritix.kunyi.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One album folder: its name and the paths of its pictures.
 */
public class FileTraversal {
    public String filename;
    /**
     * Starts as an empty list, so paths can be added without a null check.
     */
    public List<String> filecontent = new ArrayList<String>();
}
