/*
 * Stand-in for the Pro engine's natives in the "game" library: a Robolectric shadow of the
 * ProEngine binding that plays on the shared GoBoard.
 */
package com.obdevio.stubs;

import com.dalvinix.EasyBaduk.ProEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.function.IntPredicate;

@Implements(ProEngine.class)
public class ShadowProEngine {
    private short mEngineType;

    private static GoBoard newGame(int size, int komi, byte[] board) {
        GoBoard.shared = new GoBoard(size, komi);
        System.arraycopy(GoBoard.shared.cells, 0, board, 0, GoBoard.CELLS);
        return GoBoard.shared;
    }

    private static boolean fill(byte[] board, IntPredicate marked) {
        for (int pos = 0; pos < GoBoard.CELLS; pos++) {
            board[pos] = (byte) (marked.test(pos) ? 1 : 0);
        }
        return true;
    }

    private static boolean enginePos(int color, short[] pos) {
        int p = GoBoard.shared.engineMove(color);
        if (p < 0) return false;
        pos[0] = (short) p;
        return true;
    }

    /** 1 or 2 for the colour with more, 3 when even. */
    private static int winner(int black, int white) {
        return black > white ? 1 : white > black ? 2 : 3;
    }

    @Implementation
    protected boolean PB_InitGame(short boardSize, short compensation, byte[] board) {
        newGame(boardSize, compensation, board);
        return true;
    }

    @Implementation
    protected boolean PB_SetEngineOption(short engineType) {
        mEngineType = engineType;
        return true;
    }

    @Implementation
    protected boolean PB_PutStone(short pos, short color, short[] ret) {
        ret[0] = (short) GoBoard.shared.play(pos, color);
        return ret[0] == 0;
    }

    @Implementation
    protected boolean PB_RetractStone() {
        return GoBoard.shared.undo();
    }

    @Implementation
    protected boolean PB_GetEngineBoard(byte[] board) {
        System.arraycopy(GoBoard.shared.cells, 0, board, 0, GoBoard.CELLS);
        return true;
    }

    @Implementation
    protected boolean PB_GetTerritoryBoard(byte[] board) {
        System.arraycopy(GoBoard.shared.territory(), 0, board, 0, GoBoard.CELLS);
        return true;
    }

    @Implementation
    protected boolean PB_GetGegaBoard(byte[] board) {
        byte[] owner = GoBoard.shared.territory();
        for (int pos = 0; pos < GoBoard.CELLS; pos++) {
            board[pos] = GoBoard.shared.cells[pos] != 0 ? GoBoard.shared.cells[pos] : owner[pos];
        }
        return true;
    }

    @Implementation
    protected void PB_EnumTerritory(short[] blackTs, short[] whiteTs) {
        byte[] owner = GoBoard.shared.territory();
        blackTs[0] = (short) GoBoard.shared.count(owner, GoBoard.BLACK);
        whiteTs[0] = (short) GoBoard.shared.count(owner, GoBoard.WHITE);
    }

    @Implementation
    protected boolean PB_GetGameResult(short[] result) {
        int[] totals = GoBoard.shared.totals(GoBoard.shared.territory());
        result[0] = (short) totals[0];
        result[1] = (short) totals[1];
        result[2] = (short) (winner(totals[0], totals[1]) % 3);
        result[3] = (short) Math.abs(totals[0] - totals[1]);
        return true;
    }

    @Implementation
    protected void PB_ChangePT(byte add, byte del) {
        GoBoard.shared.blackAdjust += add - del;
    }

    @Implementation
    protected boolean PB_GetAIEnginePos(short color, short[] pos) {
        return enginePos(color, pos);
    }

    @Implementation
    protected int PB_GetCandidates(short color, short count, short[] poss) {
        List<Integer> points = GoBoard.shared.candidates(color);
        int n = Math.min(Math.min(count, poss.length), points.size());
        for (int i = 0; i < n; i++) {
            poss[i] = (short) (int) points.get(i);
        }
        return n;
    }

    @Implementation
    protected void PB_GetLastWorth(short[] worth) {
        GoBoard game = GoBoard.shared;
        byte[] owner = game.territory();
        int[] totals = game.totals(owner);
        int[] values = {totals[0], totals[1], game.count(owner, GoBoard.BLACK), game.count(owner, GoBoard.WHITE),
                game.captures[GoBoard.BLACK], game.captures[GoBoard.WHITE], game.lastPos, game.lastTaken,
                game.lastLiberties};
        for (int i = 0; i < values.length; i++) {
            worth[i] = (short) values[i];
        }
    }

    @Implementation
    protected boolean PB_GetEyeBoard(short color, byte[] board) {
        return fill(board, pos -> GoBoard.shared.isEye(pos, color));
    }

    @Implementation
    protected boolean PB_GetGuideBoardOnBB(byte[] board) {
        int side = GoBoard.shared.sideToMove();
        return fill(board, pos -> GoBoard.shared.taking(pos, side) >= 0);
    }

    @Implementation
    protected boolean PB_InitGameOnCS(short boardSize, short catchCount, short putCount, byte[] board) {
        GoBoard game = newGame(boardSize, 0, board);
        game.catchCount = catchCount;
        game.putCount = putCount;
        return true;
    }

    @Implementation
    protected boolean PB_GetEnginePosOnCS(short color, short[] pos) {
        return enginePos(color, pos);
    }

    @Implementation
    protected boolean PB_GetTargetBoardOnCS(short color, byte[] board) {
        GoBoard game = GoBoard.shared;
        return fill(board, pos -> game.cells[pos] == 3 - color && game.groupLiberties(pos) == 1);
    }

    @Implementation
    protected boolean PB_GetGuideBoardOnCS(byte[] board) {
        int side = GoBoard.shared.sideToMove();
        return fill(board, pos -> GoBoard.shared.taking(pos, side) > 0);
    }

    @Implementation
    protected int PB_CheckEndStateOnCS() {
        GoBoard game = GoBoard.shared;
        int black = game.captures[GoBoard.BLACK], white = game.captures[GoBoard.WHITE];
        boolean over = black >= game.catchCount || white >= game.catchCount
                || (game.putCount > 0 && game.turn >= game.putCount);
        return over ? winner(black, white) : 0;
    }

    @Implementation
    protected boolean PB_InitGameOnCT(short boardSize, short color, byte[] board) {
        newGame(boardSize, 0, board).playerColor = color;
        return true;
    }

    @Implementation
    protected boolean PB_GetGuideBoardOnCT(byte[] board) {
        GoBoard game = GoBoard.shared;
        return fill(board, pos -> game.taking(pos, game.playerColor) >= 0);
    }

    @Implementation
    protected boolean PB_GetEyeBoardOnCT(byte[] board) {
        GoBoard game = GoBoard.shared;
        return fill(board, pos -> game.isEye(pos, game.playerColor));
    }

    @Implementation
    protected boolean PB_GetEnginePosOnCT(short[] pos) {
        return enginePos(3 - GoBoard.shared.playerColor, pos);
    }

    @Implementation
    protected int PB_CheckEndStateOnCT() {
        GoBoard game = GoBoard.shared;
        if (!game.candidates(game.sideToMove()).isEmpty()) return 0;
        byte[] owner = game.territory();
        return winner(game.count(game.cells, GoBoard.BLACK) + game.count(owner, GoBoard.BLACK),
                game.count(game.cells, GoBoard.WHITE) + game.count(owner, GoBoard.WHITE));
    }
}
