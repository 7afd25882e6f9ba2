/*
 * Per-node search bookkeeping: relax lowers bestCost and bestAux only on a strictly smaller
 * proposed cost, adopting the proposer's state code and payload, while proposals with state 4 also
 * feed a separate minCost and minAux. saveAndReset starts a new round by shifting state into
 * previousState and nextState into olderState, zeroing both, and setting all four cost fields to
 * Float.MAX_VALUE so the first proposal wins. The predicates only compare state against fixed
 * codes.
 */
package se.nornevan.software.trafficbuilder.gamemode.roadtype;

public class NodeState {

    protected float bestCost;
    protected float bestAux;
    protected float minCost;
    protected float minAux;
    protected int previousState;
    protected int olderState;
    protected int state = 0;
    protected int nextState = 0;
    protected Object payload = null;

    public boolean isActive() {
        return state == 2;
    }

    public boolean isEngaged() {
        return state == 2
           || state == 3;
    }

    public boolean isFinished() {
        return state == 6;
    }

    protected boolean relax(int otherState, float proposedCost, float proposedAux, Object proposedPayload) {
        // State 4 also tracks the lowest proposed cost separately
        if (otherState == 4) {
            if (proposedCost < minCost) {
                minCost = proposedCost;
                minAux = proposedAux;
            }
        }

        // A tie keeps the current entry: with bestCost 5, a proposal of 5 returns false and a
        // proposal of 4 returns true. The min tracking above runs first, so a state-4 proposal can
        // update minCost even when it loses here.
        if (proposedCost < bestCost) {
            bestCost = proposedCost;
            bestAux = proposedAux;
            state = otherState;
            payload = proposedPayload;
            return true;
        }

        return false;
    }

    protected int getState() {
        return state;
    }

    protected void saveAndReset() {
        olderState = nextState;
        previousState = state;
        nextState = 0;
        state = 0;
        bestCost = Float.MAX_VALUE;
        bestAux = Float.MAX_VALUE;

        minCost = Float.MAX_VALUE;
        minAux = Float.MAX_VALUE;

    }

    protected void clampBestCost() {
        // Floors a negative cost at zero, so -2 becomes 0.
        if (bestCost < 0) {
            bestCost = 0;
        }
    }
}
