/*
 * Keeps separate undo and redo stacks for a game context, each a LinkedList-backed deque. clear
 * empties both stacks together.
 */
package se.nornevan.software.trafficbuilder.engine.undo;

import java.util.Deque;
import java.util.LinkedList;

import se.nornevan.software.trafficbuilder.gamemode.GameContext;

/**
 * Holds the undo and redo stacks.
 */
public class UndoHistory {
    private final GameContext owner;

    private final Deque<Object> undoStack;
    private final Deque<Object> redoStack;

    public UndoHistory(GameContext owner) {
        this.owner = owner;
        this.undoStack = new LinkedList<Object>();
        this.redoStack = new LinkedList<Object>();
    }

    public void clear() {
        redoStack.clear();
        undoStack.clear();
    }


}
