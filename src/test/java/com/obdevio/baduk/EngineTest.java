/*
 * Plays small games through ABWar's wrappers of the Pro engine (the PB_ calls, in three modes) and
 * of UBEngine06 (the SS_ calls). Each board read-back, refusal code and count is checked against
 * positions worked out by hand. Results are read through getter calls after each fetching call,
 * and some mode-specific boards come back through the shared eye or target getters.
 */
package com.obdevio.baduk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvinix.UBEngine06;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The two Go engines, driven through ABWar's wrappers as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Color codes as the engine boards hold them; 0 marks an empty point.
     */
    private static final short B = 1, W = 2;
    private ActivityController<ABWar> controller;
    private ABWar abwar;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(ABWar.class).setup();
        abwar = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /**
     * Positions use a fixed stride of 19 whatever the board size: at(0,1) is 19 and at(2,0) is 2
     * even on a 5×5 board.
     */
    private static short at(int col, int row) {
        return (short) (row * 19 + col);
    }

    /**
     * Takes column,row pairs and asserts each stone is accepted; an odd count of numbers throws on
     * the missing row.
     */
    private void put(short color, int... colRows) {
        for (int i = 0; i < colRows.length; i += 2) {
            assertTrue(abwar.PB_PutStone(at(colRows[i], colRows[i + 1]), color));
        }
    }

    @Test
    public void proGameCapturesRetractsAndCounts() {
        assertTrue(abwar.PB_InitGame((short) 5, (short) 6));
        put(B, 1, 0);
        put(W, 0, 0);
        put(B, 0, 1);
        // Black at (0,1) takes white's corner stone, whose last liberty it was.
        assertEquals(0, abwar.PB_GetBoardVaue((short) 0, (short) 0));
        // (1,0) already holds black, so the engine refuses with IS_PRESTONE.
        assertFalse(abwar.PB_PutStone(at(1, 0), W));
        assertEquals(UBEngine06.IS_PRESTONE, abwar.PB_GetRet());

        // Retracting black's capture brings white back to (0,0) and empties (0,1); the engine
        // board is read again before checking.
        assertTrue(abwar.PB_RetractStone());
        assertTrue(abwar.PB_GetEngineBoard());
        assertEquals(W, abwar.PB_GetBoardVaue((short) 0, (short) 0));
        assertEquals(0, abwar.PB_GetBoardVaue((short) 0, (short) 1));
        put(B, 0, 1);

        // Black's wall on column 2, white's on column 3: columns 0-1 are black's, column 4 white's.
        for (int row = 0; row < 5; row++) {
            put(W, 3, row);
            put(B, 2, row);
        }
        // Only empty points are territory: (1,0) holds a black stone, so it reads 0.
        abwar.PB_GetTerritoryBoard();
        assertEquals(B, abwar.PB_GetTBoardVaue((short) 0, (short) 0));
        assertEquals(0, abwar.PB_GetTBoardVaue((short) 1, (short) 0));
        assertEquals(W, abwar.PB_GetTBoardVaue((short) 4, (short) 2));
        abwar.PB_EnumTerritory();
        // Black's columns 0-1 have 10 points less its stones at (1,0) and (0,1), giving 8; white's
        // column 4 gives 5.
        assertEquals(8, abwar.PB_EnumTerritoryColor(B));
        assertEquals(5, abwar.PB_EnumTerritoryColor(W));

        assertTrue(abwar.PB_GetGameResult());
        short[] result = new short[4];
        for (short i = 0; i < 4; i++) {
            result[i] = abwar.PB_GetGameResult2(i);
        }
        // Index 0 is black's 8 territory plus the 1 stone taken, 9; index 1 is white's 5 plus the
        // compensation 6, 11.
        assertEquals("black 8 + 1, white 5 + komi 6", "[9, 11, 2, 2]", java.util.Arrays.toString(result));
        // The result is fetched again after PB_ChangePT(3, 1): index 0 rises from 9 to 11 and
        // index 2 drops from 2 to 0.
        abwar.PB_ChangePT((byte) 3, (byte) 1);
        abwar.PB_GetGameResult();
        assertEquals(11, abwar.PB_GetGameResult2((short) 0));
        assertEquals(0, abwar.PB_GetGameResult2((short) 2));

        abwar.PB_GetGegaBoard();
        assertEquals(B, abwar.PB_GetRBoardVaue((short) 0, (short) 0));
        assertEquals(B, abwar.PB_GetRBoardVaue((short) 2, (short) 4));
        assertEquals(W, abwar.PB_GetRBoardVaue((short) 4, (short) 4));
    }

    @Test
    public void refusedMoves() {
        abwar.PB_InitGame((short) 5, (short) 0);
        // at(5,0) is index 5, valid in the stride but in column 5, off a board of columns 0-4,
        // hence IS_NOTPLACE.
        assertFalse(abwar.PB_PutStone(at(5, 0), B));
        assertEquals(UBEngine06.IS_NOTPLACE, abwar.PB_GetRet());
        // A ko: white takes the black stone at (2,1) and black may not retake at once.
        put(B, 4, 3, 3, 4, 1, 0, 0, 1, 1, 2, 2, 1);
        put(W, 2, 0, 3, 1, 2, 2, 1, 1);
        assertFalse(abwar.PB_PutStone(at(2, 1), B));
        assertEquals(UBEngine06.IS_PAEPOS, abwar.PB_GetRet());
        // A suicide in black's corner.
        assertFalse(abwar.PB_PutStone(at(4, 4), W));
        assertEquals(UBEngine06.IS_DANSU, abwar.PB_GetRet());
        // Elsewhere first, then the ko may be retaken.
        put(B, 0, 4);
        put(W, 4, 0);
        // One exchange elsewhere lifts the ko ban, and black's retake at (2,1) removes white's
        // stone at (1,1).
        put(B, 2, 1);
        assertEquals(0, abwar.PB_GetBoardVaue((short) 1, (short) 1));
    }

    @Test
    public void engineMoveAndCandidates() {
        abwar.PB_InitGame((short) 5, (short) 0);
        put(B, 1, 0);
        put(W, 0, 0);
        assertTrue(abwar.PB_GetAIEnginePos(B));
        assertEquals(at(0, 1), abwar.PB_GetAIEnginePos2());
        // Three candidates are asked for and three come back; the first matches the engine's own
        // choice.
        assertEquals(3, abwar.PB_GetCandidates(B, (short) 3));
        assertEquals(at(0, 1), abwar.PB_GetCandidates2((short) 0));
        assertEquals(at(2, 0), abwar.PB_GetCandidates2((short) 1));
        assertEquals(at(3, 0), abwar.PB_GetCandidates2((short) 2));

        put(B, 0, 1);
        // Black never fills its own eye at (0,0).
        assertTrue(abwar.PB_GetAIEnginePos(B));
        // After the capture (0,0) is black's eye, so the engine turns to (2,0).
        assertEquals(at(2, 0), abwar.PB_GetAIEnginePos2());
    }

    @Test
    public void lastWorthThreadPlaysAndEvaluates() throws Exception {
        abwar.PB_InitGame((short) 5, (short) 0);
        put(B, 1, 0);
        put(W, 0, 0);
        abwar.PB_PutStone2(at(0, 1), B);
        abwar.PB_GetLastWorthThread();
        // Polls for up to 200 rounds of 10 ms; the flag reaching 0 is taken as the worker having
        // finished.
        for (int i = 0; i < 200 && abwar.PB_GetLastWorthFlag() != 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(0, abwar.PB_GetLastWorthFlag());
        short[] worth = new short[9];
        for (short i = 0; i < 9; i++) {
            worth[i] = abwar.PB_GetLastWorth2(i);
        }
        // All empty points border black only once white's stone is taken.
        assertEquals("[24, 0, 23, 0, 1, 0, 19, 1, 3]", java.util.Arrays.toString(worth));
    }

    @Test
    public void eyeAndGuideBoards() {
        abwar.PB_InitGame((short) 5, (short) 0);
        put(B, 1, 0, 0, 1);
        assertTrue(abwar.PB_GetEyeBoard(B));
        // Black stones at (1,0) and (0,1) enclose (0,0), so it reads as an eye; the open centre
        // does not.
        assertEquals(1, abwar.PB_GetEyeBoardVaue((short) 0, (short) 0));
        assertEquals(0, abwar.PB_GetEyeBoardVaue((short) 2, (short) 2));
        // White is to move: its corner point is a suicide, the stones are taken.
        assertTrue(abwar.PB_GetGuideBoardOnBB(W));
        // In the guide board 1 marks a point white may play: (0,0) is suicide and (1,0) occupied,
        // while (4,4) is open.
        assertEquals(0, abwar.PB_GetGuideBoardVaue(W, (short) 0, (short) 0));
        assertEquals(0, abwar.PB_GetGuideBoardVaue(W, (short) 1, (short) 0));
        assertEquals(1, abwar.PB_GetGuideBoardVaue(W, (short) 4, (short) 4));
    }

    @Test
    public void captureGameEndsAtItsCatchCount() {
        assertTrue(abwar.PB_InitGameOnCS((short) 5, (short) 1, (short) 0));
        put(B, 1, 0);
        put(W, 0, 0);
        assertEquals(0, abwar.PB_CheckEndStateOnCS());
        abwar.PB_GetTargetBoardOnCS(B);
        // White's corner stone is black's target; black's own stone at (1,0) is not.
        assertEquals(1, abwar.PB_GetTargetBoardVaue(B, (short) 0, (short) 0));
        assertEquals(0, abwar.PB_GetTargetBoardVaue(B, (short) 1, (short) 0));
        abwar.PB_GetGuideBoardOnCS();
        // The CS guide board is read through PB_GetEyeBoardVaue: (0,1), white's last liberty, is
        // marked, and (2,0) is not.
        assertEquals(1, abwar.PB_GetEyeBoardVaue((short) 0, (short) 1));
        assertEquals(0, abwar.PB_GetEyeBoardVaue((short) 2, (short) 0));
        assertTrue(abwar.PB_GetEnginePosOnCS(B));
        assertEquals(at(0, 1), abwar.PB_GetAIEnginePos2());
        assertTrue(abwar.PB_PutStone(abwar.PB_GetAIEnginePos2(), B));
        // The engine's move takes white's stone, reaching the catch count of 1, and the end state
        // turns 1.
        assertEquals(1, abwar.PB_CheckEndStateOnCS());

        abwar.PB_InitGameOnCS((short) 5, (short) 5, (short) 2);
        put(B, 1, 0);
        assertEquals(0, abwar.PB_CheckEndStateOnCS());
        put(W, 3, 3);
        // With a catch count of 5 out of reach, the second put reaches the put count of 2 and the
        // state becomes 3.
        assertEquals("even after the put count", 3, abwar.PB_CheckEndStateOnCS());
    }

    @Test
    public void territoryGameEngineMoveAndEnd() {
        assertTrue(abwar.PB_InitGameOnCT((short) 3, B));
        put(B, 0, 0);
        assertTrue(abwar.PB_GetEnginePosOnCT());
        assertEquals(at(1, 0), abwar.PB_GetAIEnginePos2());
        abwar.PB_GetGuideBoardOnCT();
        // The CT guide board comes back through PB_GetEyeBoardVaue: (0,0) holds black's stone and
        // reads 0, while the empty (2,2) reads 1.
        assertEquals(0, abwar.PB_GetEyeBoardVaue((short) 0, (short) 0));
        assertEquals(1, abwar.PB_GetEyeBoardVaue((short) 2, (short) 2));

        // Black fills all but two points, each an eye of black's: white has no move left.
        put(B, 1, 0, 2, 0, 1, 1, 2, 1, 0, 2);
        assertEquals(0, abwar.PB_CheckEndStateOnCT());
        put(B, 1, 2);
        // The CT eye board is read through PB_GetTargetBoardVaue; (0,1) is one of the two points
        // left empty.
        abwar.PB_GetEyeBoardOnCT(B);
        assertEquals(1, abwar.PB_GetTargetBoardVaue(B, (short) 0, (short) 1));
        assertEquals(1, abwar.PB_CheckEndStateOnCT());
    }

    @Test
    public void ubGame() throws Exception {
        assertEquals(UBEngine06.IS_OK, abwar.SS_CreateEngine());
        abwar.SS_SetPlayInfo(9, 1, W, 0, 0, 30);
        assertEquals(UBEngine06.IS_OK, abwar.SS_PutStone(1, 0, B));
        assertEquals(UBEngine06.IS_PRESTONE, abwar.SS_PutStone(1, 0, W));
        // x 9 is refused as off the board, matching column 9 reading 0 in the territory board
        // below.
        assertEquals(UBEngine06.IS_NOTPLACE, abwar.SS_PutStone(9, 0, W));
        assertEquals(UBEngine06.IS_OK, abwar.SS_PutStone(0, 0, W));

        // SS_ComThink works in the background, so the move is read only after SS_IsThinking has
        // dropped to 0 or about 2 s have passed.
        abwar.SS_ComThink();
        Thread.sleep(20);
        for (int i = 0; i < 200 && abwar.SS_IsThinking() != 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(UBEngine06.IS_OK, abwar.SS_GetMove2());
        assertEquals(0, abwar.SS_GetMove2X());
        assertEquals(1, abwar.SS_GetMove2Y());
        assertEquals(UBEngine06.IS_OK, abwar.SS_PutStone(abwar.SS_GetMove2X(), abwar.SS_GetMove2Y(), B));

        byte[] board = new byte[361];
        abwar.SS_GetBoard(board);
        assertEquals(0, board[0]);
        byte[] territory = new byte[361];
        abwar.SS_GetTerritory(territory);
        assertEquals(B, territory[0]);
        // Boards are 361 bytes in the same row-times-19 layout, so 8 * 19 + 8, index 160, is point
        // (8,8).
        assertEquals(B, territory[8 * 19 + 8]);
        assertEquals(0, territory[9]);

        assertEquals(3, abwar.SS_GetTurn());
        abwar.SS_Retract();
        abwar.SS_GetBoard(board);
        assertEquals(W, board[0]);
        // Replay moves through the recorded moves: start gives 0, +2 gives 2 and -1 gives 1. End
        // gives 3, and (0,0) is empty again as before the retraction.
        assertEquals(0, abwar.SS_Replay(UBEngine06.SS_REPLAY_START));
        assertEquals(2, abwar.SS_Replay_Add(2));
        assertEquals(1, abwar.SS_Replay_Add(-1));
        assertEquals(3, abwar.SS_Replay(UBEngine06.SS_REPLAY_END));
        abwar.SS_GetBoard(board);
        assertEquals(0, board[0]);
    }
}
