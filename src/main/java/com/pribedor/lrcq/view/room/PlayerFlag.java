/*
 * Four player marker constants with no fields, NORMAL declared first.
 */
package com.pribedor.lrcq.view.room;

public enum PlayerFlag {
    NORMAL, ELECTION, QUITELECTION, POLICE;
}
