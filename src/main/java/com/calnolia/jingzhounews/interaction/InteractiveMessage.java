/*
 * Holds a text message and a payload object that MainUIHandlerPool passes as the obj of a Handler
 * Message; the int constants are named for Message what and arg1 values.
 */
package com.calnolia.jingzhounews.interaction;

public class InteractiveMessage {
    public static final int WHAT_FAILURE = 0;
    public static final int WHAT_SUCCESS = 1;
    public static final int WHAT_DETAIL_FAILURE = 4;
    public static final int WHAT_DETAIL_SUCCESS = 5;

    public static final int ARG1_FIRST_PAGE = 0;
    public static final int ARG1_NEXT_PAGE = 1;
    public static final int ARG1_REFRESH = 3;

    public String message;
    public Object obj;
}
