package com.rennolix.efw.manager;

/**
 * Run state of the game that the script commands set: loading, paused, and the level they start.
 */
public final class GameState {
    public boolean loading;
    public boolean paused;
    public int currentLevel;
}
