/*
 * Serializable pair holding two StoryGameResult.ArrListBean items; writing it out also writes both
 * items, which must then be Serializable.
 */
package com.bm.entity;

import com.bm.szs.StoryGame.StoryGameResult;

import java.io.Serializable;

public class StoryGameTwoEntity implements Serializable {

    private static final long serialVersionUID = 1568821807942633705L;

   public StoryGameResult.ArrListBean itemData01;
   public StoryGameResult.ArrListBean itemData02;
}
