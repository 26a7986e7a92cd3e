/*
 * Exposes the engine's native calls through one lazily created instance. The Java side keeps no
 * board of its own, so boards, moves and results cross the JNI boundary in the array arguments.
 * The natives form three groups: a base game set, an OnCS set and an OnCT set, each with its own
 * init call that takes a board size.
 */
package com.dalvinix.EasyBaduk;

/**
 * Thin JNI binding of the Pro engine: every engine operation is a native method, and the class
 * holds no Java state but its one instance. The natives live in the "game" library, which ABWar
 * loads.
 */
public class ProEngine {
    /**
     * Set on the first getInstance() call and never reset here.
     */
    private static ProEngine sInstance;

    /**
     * Synchronized so that two threads racing on the first call cannot each build an instance.
     */
    public static synchronized ProEngine getInstance() {
        if (sInstance == null) {
            sInstance = new ProEngine();
        }
        return sInstance;
    }

    public native boolean PB_InitGame(short boardSize, short compensation, byte board[]);
    public native boolean PB_SetEngineOption(short engineType);
    public native boolean PB_PutStone(short pos, short color, short ret[]);
    public native boolean PB_RetractStone();
    public native boolean PB_GetEngineBoard(byte board[]);
    public native boolean PB_GetTerritoryBoard(byte board[]);
    public native boolean PB_GetGegaBoard(byte board[]);
    public native void PB_EnumTerritory(short blackTs[], short whiteTs[]);
    public native boolean PB_GetGameResult(short result[]);
    public native void PB_ChangePT(byte add, byte del);
    public native boolean PB_GetAIEnginePos(short color, short pos[]);
    public native int PB_GetCandidates(short color, short count, short poss[]);
    public native void PB_GetLastWorth(short worth[]);
    public native boolean PB_GetEyeBoard(short color, byte board[]);
    public native boolean PB_GetGuideBoardOnBB(byte board[]);

    /**
     * EngineTest starts this set with a catch count and a put count, and reads its end state as an
     * int that stays 0 while play goes on.
     */
    public native boolean PB_InitGameOnCS(short boardSize, short catchCount, short putCount, byte board[]);
    public native boolean PB_GetEnginePosOnCS(short color, short pos[]);
    public native boolean PB_GetTargetBoardOnCS(short color, byte board[]);
    public native boolean PB_GetGuideBoardOnCS(byte board[]);
    public native int PB_CheckEndStateOnCS();

    public native boolean PB_InitGameOnCT(short boardSize, short color, byte board[]);
    public native boolean PB_GetGuideBoardOnCT(byte board[]);
    public native boolean PB_GetEyeBoardOnCT(byte board[]);
    public native boolean PB_GetEnginePosOnCT(short pos[]);
    public native int PB_CheckEndStateOnCT();
}
