/*
 * Builds the start menu: a title, the best result from game.peak, a picture, a start or continue
 * button and a button that opens InfoScreen. The start button's caption depends on the stored
 * start flag, which the first press sets. Pressing it recounts game.level from the passed flags in
 * game.levels. It then resumes the level whose id the quiz screen last stored, or falls back to
 * the first level. Back or Escape ends the application.
 */
package com.gardaza.gbup.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.gardaza.gbup.AnswerGame;
import com.gardaza.gbup.Level;

public class MainMenuScreen implements Screen {
    private Stage stage;
    /**
     * Fonts generated for this screen and disposed with it.
     */
    private BitmapFont font1, font2;

    public MainMenuScreen(final AnswerGame game) {
        //FON CREATING
        Image fon = new Image(new TextureRegion(game.manager.get("11.jpg", Texture.class)));
        fon.setSize(550, 800);

        //STAGE CREATING
        stage = new Stage(new FillViewport(fon.getWidth(), fon.getHeight()), game.sb);
        stage.addActor(fon);

        font1 = game.fontGeneration(36);
        font2 = game.fontGeneration(30);
        // Each screen rebinds these shared styles to its own fonts, because the previous screen's
        // fonts are disposed.
        game.style.font = font2;
        game.yellowStyle.font = font2;
        game.greenStyle.font = font2;

        //BASE TABLE CREATING
        Table table = new Table();

        table.setFillParent(true);
        table.padTop(30);
        table.padBottom(100);
        stage.addActor(table);

        //GAME NAME
        Label gameNameLabel = new Label("ВИКТОРИНА ПО PUBG", new Label.LabelStyle(font1, Color.WHITE));
        table.add(gameNameLabel).center().top().space(15).row();

        //PEAK
        Label peakLabel = new Label("РЕКОРД: " + game.peak, new Label.LabelStyle(font1, Color.WHITE));
        table.add(peakLabel).center().top().expand().row();

        //IMAGE
        Image chicken = new Image(new TextureRegion(game.manager.get("a3.png", Texture.class)));
        // Width is scaled from the picture's aspect ratio at a height of 440: a square image
        // becomes 440 by 440.
        float x = chicken.getPrefWidth() / chicken.getPrefHeight() * 440;
        table.add(chicken).size(x, 440).center().top().expand().row();

        //BUTTONS...
        TextButton gameButton = new TextButton(game.preferences.getBoolean("start", false) ? "ПРОДОЛЖИТЬ ИГРУ" : "НАЧАТЬ ИГРУ", game.style);
        gameButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.preferences.putBoolean("start", true);
                game.preferences.flush();

                // game.level becomes the number of passed levels. level becomes the first unpassed
                // level whose id equals the stored id, so a passed level is never chosen here.
                // Example: passed, passed, then an unpassed level with the stored id gives
                // game.level 2 and opens the third level. With no match, including the default x
                // when nothing was stored, the first level opens.
                game.level = 0;
                Level level = null;
                String key = game.preferences.getString("id", "x");

                for (Level currentLevel : game.levels)
                    if (currentLevel.passed)
                        game.level++;
                    else if ((level == null) && (currentLevel.id.equals(key)))
                        level = currentLevel;

                game.setScreen(new GameScreen(game, level == null ? game.levels[0] : level));

                // The game screen is set first; only then is this menu's stage disposed.
                dispose();
                return false;
            }
        });
        table.add(gameButton).space(5).row();

        TextButton surpriseButton = new TextButton("СЮРПРИЗ", game.yellowStyle);
        surpriseButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                game.setScreen(new InfoScreen(game));
                dispose();
                return false;
            }
        });
        table.add(surpriseButton).space(5).row();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            // Back or Escape ends the application.
            Gdx.app.exit();
            dispose();
        }

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // Frees the stage and the two fonts created in the constructor.
        stage.dispose();
        font1.dispose();
        font2.dispose();
    }
}
