/*
 * Shows a failed level again: the question, the optional picture and the text of level.key, with a
 * continue button and a menu button. Continue is offered only while game.lose is false, and only
 * after the callback given to checkLoadRewardedVideo runs. Its reward callback runs nextLevel,
 * which marks the failed level passed and sets and stores game.lose, so later losses skip the
 * offer while that flag stays true. When game.lose is already true, game.reset() runs at once
 * instead. Each show also counts a wrong answer in game.notCorAnsQue and shows an interstitial
 * once that count passes 5.
 */
package com.gardaza.gbup.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.gardaza.gbup.AnswerGame;
import com.gardaza.gbup.Level;

class LoseScreen implements Screen {
    private AnswerGame game;
    private Level level;
    private Stage stage;
    private BitmapFont font1, font2;
    /**
     * Empty unless this screen loaded a level picture; dispose checks it before unloading.
     */
    private String image = "";

    LoseScreen(final AnswerGame game, final Level level) {
        this.game = game;
        this.level = level;

        //FON CREATING
        Image fon = new Image(new TextureRegion(game.manager.get("11.jpg", Texture.class)));
        fon.setSize(550, 800);

        //STAGE CREATING
        stage = new Stage(new FillViewport(fon.getWidth(), fon.getHeight()), game.sb);
        stage.addActor(fon);

        // These fonts belong to this screen. The shared styles are pointed at font2 so its buttons
        // use fonts that are still alive.
        font1 = game.fontGeneration(36);
        font2 = game.fontGeneration(30);
        game.style.font = font2;
        game.yellowStyle.font = font2;

        //BASE TABLE CREATING
        Table table = new Table();

        table.setFillParent(true);
        table.padTop(30);
        table.padBottom(100);
        stage.addActor(table);

        //TITLE...
        Label levelLabel = new Label("ТЫ ПРОИГРАЛ", new Label.LabelStyle(font1, Color.WHITE));
        table.add(levelLabel).center().top().space(15).row();
        // An empty expanding row that, together with the question and key rows, spreads the spare
        // height down the screen.
        table.add().expand().row();

        //QUESTION...
        Label question = new Label(level.question, new Label.LabelStyle(font2, Color.WHITE));
        question.setAlignment(Align.center, Align.center);
        table.add(question).center().space(5).expand().row();

        //IMAGE
        if (!level.image.equals("")) {
            TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
            param.minFilter = Texture.TextureFilter.Linear;
            param.magFilter = Texture.TextureFilter.Linear;

            game.manager.load(level.image, Texture.class, param);
            game.manager.finishLoading();

            Image image = new Image(new TextureRegion(game.manager.get(level.image, Texture.class)));
            // Same sizing as the quiz screen: a height of 300, with the width scaled by the
            // picture's width-to-height ratio.
            float x = image.getPrefWidth() / image.getPrefHeight() * 300;
            table.add(image).size(x, 300).center().space(5).row();

            this.image = level.image;
        }

        //KEY...
        Label key = new Label("ПРАВИЛЬНЫЙ ОТВЕТ:\n" + level.key, new Label.LabelStyle(font2, Color.WHITE));
        key.setAlignment(Align.center, Align.center);
        table.add(key).center().space(5).expand().row();

        table.add().expand().row();

        //BUTTONS...
        final TextButton nextButton = new TextButton("ПРОДОЛЖИТЬ ИГРУ", game.yellowStyle);
        // Hidden and untouchable until the load callback enables it.
        nextButton.setTouchable(Touchable.disabled);
        nextButton.setVisible(false);

        // Continue is offered only while game.lose is false. Otherwise game.reset() runs as soon
        // as this screen is built.
        if (!game.lose)
            game.appodealController.checkLoadRewardedVideo(new Runnable() {
                @Override
                public void run() {
                    nextButton.setTouchable(Touchable.enabled);
                    nextButton.setVisible(true);
                }
            });
        else
            game.reset();
        nextButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // After the reward, nextLevel switches screens first and then this screen is
                // disposed. The button is hidden and re-armed for another video.
                game.appodealController.showRewardedVideo(new Runnable() {
                    @Override
                    public void run() {
                        nextLevel();
                        dispose();
                        nextButton.setTouchable(Touchable.disabled);
                        nextButton.setVisible(false);
                        game.appodealController.checkLoadRewardedVideo(new Runnable() {
                            @Override
                            public void run() {
                                nextButton.setTouchable(Touchable.enabled);
                                nextButton.setVisible(true);
                            }
                        });
                    }
                });
                return false;
            }
        });
        table.add(nextButton).space(5).row();

        TextButton menuButton = new TextButton("МЕНЮ", game.style);
        menuButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Leaving for the menu calls game.reset() first, just as the back key does in
                // render.
                game.reset();
                game.setScreen(new MainMenuScreen(game));
                dispose();
                return false;
            }
        });
        table.add(menuButton).row();
    }

    /**
     * Works like the quiz screen's nextLevel, but it also sets game.lose and stores the lose flag.
     * The failed level is marked passed, so the search below skips it.
     */
    private void nextLevel() {
        game.level++;

        game.lose = true;
        level.passed = true;
        game.peak = game.level > game.peak ? game.level : game.peak;
        game.preferences.putInteger("peak", game.peak);
        game.preferences.putBoolean("lose", true);

        game.preferences.putBoolean(level.id, true);
        game.preferences.flush();

        for (Level level : game.levels)
            if (!level.passed) {
                game.setScreen(new GameScreen(game, level));
                return;
            }

        game.setScreen(new WinScreen(game));
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchBackKey(true);

        // Counts wrong answers across screens through game. Once the count passes 5 an
        // interstitial is shown and the count restarts, so starting from 0 the sixth loss triggers
        // it.
        game.notCorAnsQue++;
        if (game.notCorAnsQue > 5) {
            game.appodealController.showInterstitial();
            game.notCorAnsQue = 0;
        }
    }

    @Override
    public void render(float delta) {
        // Back or Escape resets the game and opens the menu before this screen is disposed.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            game.reset();
            game.setScreen(new MainMenuScreen(game));
            dispose();
        }

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the 550 by 800 world's aspect ratio while filling the window.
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
        // Frees the stage and fonts, and unloads the picture only when this screen loaded one.
        stage.dispose();
        font1.dispose();
        font2.dispose();

        if (!image.equals(""))
            game.manager.unload(image);
    }
}
