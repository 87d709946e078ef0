/*
 * One quiz entry read from levels.json; passed is restored from preferences by id.
 */
package com.gardaza.gbup;

public class Level {
    public String id;
    public String image;
    public String question;
    public String answer1;
    public String answer2;
    public String answer3;
    public String answer4;
    public String key;
    public boolean passed = false;
}
