// Stand-in for the app store billing client's constants: the values that the game and the
// billing stand-in use.
package com.example.dungeons;

public class Consts {
    public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED }

    public enum PurchaseState { PURCHASED, CANCELED }
}
