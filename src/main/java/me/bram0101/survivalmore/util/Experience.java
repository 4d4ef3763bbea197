/*
 * Tracks level and progress: reaching 200 minus 5 per level raises the level once per call,
 * keeping the excess, and input is ignored from level 20 on.
 */
package me.bram0101.survivalmore.util;

import java.io.Serializable;

public class Experience implements Serializable{
	private static final long serialVersionUID = 1L;
	private int level;
	private int exp;
	
	public void addEXP(int exp){
		if(level <= 19){
			this.exp += exp;
			if(this.exp >= (200-(level*5))){
				this.exp = this.exp-(200-(level*5));
				level++;
			}
		}
	}
	
	public int getEXP(){
		return exp;
	}
	
	public int getLEVEL(){
		return level;
	}
}
