/*
 * Builds a scene2d stage with a full-size background, a title, the a1.png picture and a menu
 * button, and returns to a fresh MainMenuScreen either on that button's touch-down or on
 * Back/Escape in render. Everything is built once in the constructor from textures already loaded
 * in game.manager; show then hands the stage to input. The screen owns its stage and the two fonts
 * it generates, and frees them itself right after switching screens.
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

/**
 * The surprise opened from the menu: a picture and a way back. It changes no progress.
 */
class InfoScreen implements Screen {
    private AnswerGame game;
    private Stage stage;
    private BitmapFont font1, font2;

    InfoScreen(final AnswerGame game) {
        this.game = game;

        //FON CREATING
        Image fon = new Image(new TextureRegion(game.manager.get("11.jpg", Texture.class)));
        fon.setSize(550, 800);

        //STAGE CREATING
        stage = new Stage(new FillViewport(fon.getWidth(), fon.getHeight()), game.sb);
        stage.addActor(fon);

        font1 = game.fontGeneration(36);
        font2 = game.fontGeneration(30);
        // game.style is shared, so this also sets the font for other screens' buttons built from
        // that style.
        game.style.font = font2;

        //BASE TABLE CREATING
        Table table = new Table();

        table.setFillParent(true);
        table.padTop(30);
        table.padBottom(100);
        stage.addActor(table);

        //TITLE
        Label titleLabel = new Label("СЮРПРИЗ", new Label.LabelStyle(font1, Color.WHITE));
        // expand() gives each row a share of the spare height, which spreads the title, picture
        // and button down the screen.
        table.add(titleLabel).center().top().expand().row();

        //IMAGE
        Image surprise = new Image(new TextureRegion(game.manager.get("a1.png", Texture.class)));
        // Keeps the picture's aspect ratio at a fixed height of 450.
        float x = surprise.getPrefWidth() / surprise.getPrefHeight() * 450;
        // For example, a 300 by 600 picture gets width 300 / 600 * 450 = 225.
        table.add(surprise).size(x, 450).center().top().expand().row();

        //BUTTONS...
        TextButton menuButton = new TextButton("МЕНЮ", game.style);
        menuButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Switches screens before disposing, so the new screen already exists when this
                // stage is freed.
                game.setScreen(new MainMenuScreen(game));
                dispose();
                // Returning false leaves the touch unhandled, so this listener gets no touchUp for
                // it.
                return false;
            }
        });
        table.add(menuButton).row();
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        // Stops Android's back key from closing the app, so render can handle it.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        // Back or Escape returns to the menu, like the menu button.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            game.setScreen(new MainMenuScreen(game));
            dispose();
        }

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // FillViewport keeps the 550 by 800 world filling the window by cropping rather than
        // letterboxing.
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

    /**
     * Called only from this screen's own exits; hide is empty, so nothing else frees these
     * resources.
     */
    @Override
    public void dispose() {
        stage.dispose();
        font1.dispose();
        font2.dispose();
    }
}
