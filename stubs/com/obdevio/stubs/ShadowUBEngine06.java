/*
 * Stand-in for the UB engine's natives in the "game" library: a Robolectric shadow of the
 * UBEngine06 binding that plays on the shared GoBoard. Moves are x = col, y = row.
 */
package com.obdevio.stubs;

import com.dalvinix.UBEngine06;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UBEngine06.class)
public class ShadowUBEngine06 {
    private volatile int mThinking;
    private int mMove = -1;
    private int mStatus = UBEngine06.SS_ST_NONE;

    @Implementation
    protected int SS_CreateEngine() {
        GoBoard.shared = new GoBoard(19, 0);
        return UBEngine06.IS_OK;
    }

    @Implementation
    protected void SS_DeleteEngine() {
        GoBoard.shared = null;
    }

    /** The values in the order that ABWar's wrapper passes them. */
    @Implementation
    protected void SS_SetPlayInfo(int boardSize, int comLevel, int comColor, int dom, int handicap, int comTime) {
        GoBoard.shared = new GoBoard(boardSize, 0);
    }

    @Implementation
    protected int SS_PutStone(int col, int row, int color) {
        return GoBoard.shared.play(row * 19 + col, color);
    }

    @Implementation
    protected int SS_StartThink() {
        mThinking = 1;
        GoBoard game = GoBoard.shared;
        mMove = game.engineMove(game.sideToMove());
        mThinking = 0;
        return UBEngine06.IS_OK;
    }

    @Implementation
    protected int SS_IsThinking() {
        return mThinking;
    }

    @Implementation
    protected void SS_StopThink() {
        mThinking = 0;
    }

    @Implementation
    protected int SS_GetMove(int[] move) {
        if (mMove < 0) return UBEngine06.SS_MOVE_PASS;
        move[0] = mMove % 19;
        move[1] = mMove / 19;
        return UBEngine06.IS_OK;
    }

    @Implementation
    protected void SS_GetTerritory(byte[] territory) {
        System.arraycopy(GoBoard.shared.territory(), 0, territory, 0, GoBoard.CELLS);
    }

    @Implementation
    protected void SS_GetBoard(byte[] board) {
        System.arraycopy(GoBoard.shared.cells, 0, board, 0, GoBoard.CELLS);
    }

    @Implementation
    protected void SS_Retract() {
        GoBoard.shared.undo();
    }

    @Implementation
    protected int SS_GetStatus() {
        return mStatus;
    }

    @Implementation
    protected void SS_SetStatus(int status) {
        mStatus = status;
    }

    @Implementation
    protected int SS_GetTurn() {
        return GoBoard.shared.turn;
    }

    @Implementation
    protected void SS_SetTurn(int turn) {
        GoBoard.shared.goTo(turn);
    }

    @Implementation
    protected void SS_NextTurn() {
        GoBoard.shared.goTo(GoBoard.shared.turn + 1);
    }

    @Implementation
    protected int SS_Replay(int stat) {
        GoBoard game = GoBoard.shared;
        return game.goTo(stat == UBEngine06.SS_REPLAY_START ? 0
                : stat == UBEngine06.SS_REPLAY_END ? game.record.size() : stat);
    }

    @Implementation
    protected int SS_Replay_Add(int turn) {
        return GoBoard.shared.goTo(GoBoard.shared.turn + turn);
    }
}
