/*
 * Drives AnswerGame frame by frame on a headless application with mocked GL and Input, so the
 * whole game runs without a window. setUp makes the GL mock accept shader compiling and linking,
 * and records every stage passed to setInputProcessor, so stage always holds the current screen's
 * stage. The helpers find labels, buttons and images in that stage; click fires a touch-down and
 * runs a frame, and back presses the back key for one render. Saved preferences live under
 * target/prefs and are deleted before each test, and a test can call launch twice to check what
 * survives a restart.
 */
package com.gardaza.gbup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * Plays the game on libGDX's headless backend as a player would: clicks the buttons of the stage
 * that each screen hands to the input, and reads what the next screen shows.
 */
public class AnswerGameTest {
    /**
     * Absolute, so launch can express it relative to the user's home.
     */
    private static final Path PREFS = Paths.get("target", "prefs").toAbsolutePath();

    private final Input input = mock(Input.class);
    private final AppodealController ads = mock(AppodealController.class);
    private Stage stage;
    private AnswerGame game;
    private boolean exited;

    @Before
    public void setUp() {
        // Deletes target/prefs/settings left by an earlier test; delete just returns false when
        // the file is absent.
        new File(PREFS.toFile(), "settings").delete();
        GL20 gl = mock(GL20.class);
        // Nonzero names let libGDX treat shader and program creation as successful, since it
        // rejects 0.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Writes 1 for compile or link status queries and 0 for any other query, such as log
        // length, so the batch's default shader counts as built.
        org.mockito.stubbing.Answer<Void> status = call -> {
            int name = call.getArgument(1);
            ((IntBuffer) call.getArgument(2)).put(0,
                    name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        };
        doAnswer(status).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(status).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Both statics point to the same mock, because code may read either one.
        Gdx.gl = Gdx.gl20 = gl;
        // Records each stage a screen hands to input, so the helpers always search the current
        // screen.
        doAnswer(call -> stage = call.getArgument(0)).when(input).setInputProcessor(any());
    }

    @After
    public void tearDown() {
        game.dispose();
    }

    /** Starts the game as a launcher does, in a fresh application that reads saved preferences. */
    private void launch(AppodealController controller) {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1; // the test drives every frame itself
        // The headless backend resolves the preferences directory against the user's home by
        // default, so the absolute target path is turned into a path relative to it.
        config.preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(PREFS).toString();
        // The empty listener is never the game; the game is created and rendered by hand. exit is
        // overridden to record the call instead of stopping.
        new HeadlessApplication(new ApplicationAdapter() {
        }, config) {
            @Override
            public void exit() {
                exited = true;
            }
        };
        // Set after the application is built, because its constructor installs its own Gdx.input,
        // which this replaces with the mock.
        Gdx.input = input;
        game = new AnswerGame(controller);
        game.create();
        // One frame runs anything the game posted during create and renders the first screen.
        frame();
    }

    private void frame() {
        ((HeadlessApplication) Gdx.app).executeRunnables();
        game.render();
    }

    /**
     * A depth-first walk that collects every actor of the type, including ones nested in tables.
     */
    private <T extends Actor> List<T> find(Class<T> type, Group group, List<T> found) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor))
                found.add(type.cast(actor));
            if (actor instanceof Group)
                find(type, (Group) actor, found);
        }
        return found;
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Label label : find(Label.class, stage.getRoot(), new ArrayList<>()))
            texts.add(label.getText().toString());
        return texts;
    }

    private TextButton button(String text) {
        for (TextButton button : find(TextButton.class, stage.getRoot(), new ArrayList<>()))
            if (button.getText().toString().equals(text))
                return button;
        throw new AssertionError("no button " + text + " among " + texts());
    }

    private List<Texture> pictures() {
        List<Texture> pictures = new ArrayList<>();
        for (Image image : find(Image.class, stage.getRoot(), new ArrayList<>()))
            pictures.add(((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture());
        return pictures;
    }

    private void click(String text) {
        TextButton button = button(text);
        // fire reaches a button's listeners even when it is hidden, so hidden or untouchable
        // buttons fail the test here instead.
        assertTrue(text + " can be clicked", button.isVisible() && button.isTouchable());
        InputEvent event = new InputEvent();
        // Only a touch-down is fired, with no touch-up, so only listeners that act in touchDown
        // respond.
        event.setType(InputEvent.Type.touchDown);
        event.setStage(stage);
        button.fire(event);
        frame();
    }

    private void back() {
        // The key reads as just pressed for exactly one render. If that exits the game, no further
        // frame runs; otherwise a frame renders the screen it switched to.
        when(input.isKeyJustPressed(Input.Keys.BACK)).thenReturn(true);
        game.render();
        when(input.isKeyJustPressed(Input.Keys.BACK)).thenReturn(false);
        if (!exited)
            frame();
    }

    private Level shown() {
        // Identifies the level by its question label and returns the first level whose question is
        // on screen.
        for (Level level : game.levels)
            if (texts().contains(level.question))
                return level;
        throw new AssertionError("no level shown among " + texts());
    }

    private String wrongAnswer(Level level) {
        return level.answer1.equals(level.key) ? level.answer2 : level.answer1;
    }

    private boolean passButtonShown() {
        // button() ignores visibility, so this can read a hidden button's state; only click
        // requires it to be visible.
        return button("ПРОПУСТИТЬ УРОВЕНЬ").isVisible();
    }

    @Test
    public void menuShowsTitleRecordPictureAndButtonsAndBackExits() {
        launch(null);
        assertTrue(texts().contains("ВИКТОРИНА ПО PUBG"));
        assertTrue(texts().contains("РЕКОРД: 0"));
        // manager.get returns the loaded instance, so contains compares the very same texture.
        assertTrue(pictures().contains(game.manager.get("a3.png", Texture.class)));
        button("НАЧАТЬ ИГРУ");
        button("СЮРПРИЗ");
        back();
        assertTrue(exited);
    }

    @Test
    public void startOpensFirstLevelAndContinueReopensSavedLevel() {
        launch(null);
        click("НАЧАТЬ ИГРУ");
        assertTrue(texts().contains("УРОВЕНЬ 1"));
        assertSame(game.levels[0], shown());
        click(shown().key);
        Level second = shown();
        back();
        click("ПРОДОЛЖИТЬ ИГРУ");
        assertTrue(texts().contains("УРОВЕНЬ 2"));
        assertSame(second, shown());
    }

    @Test
    public void savedIdMatchingNoLevelOpensFirstLevel() {
        launch(null);
        game.preferences.putString("id", "no such level");
        click("НАЧАТЬ ИГРУ");
        assertSame(game.levels[0], shown());
    }

    @Test
    public void rightAnswersPassLevelsShowTheirPicturesAndRaiseTheRecord() {
        launch(null);
        click("НАЧАТЬ ИГРУ");
        // Stops one level short, so the final answer is wrong and the loss screen opens instead of
        // the win screen.
        for (int passed = 0; passed < game.levels.length - 1; passed++) {
            Level level = shown();
            // One Image is always present, plus the level's own picture when image is not empty.
            assertEquals(level.question, level.image.isEmpty() ? 1 : 2, pictures().size());
            if (!level.image.isEmpty())
                assertTrue(pictures().contains(game.manager.get(level.image, Texture.class)));
            click(level.key);
            assertTrue(level.passed);
            assertTrue(game.preferences.getBoolean(level.id));
            // peak follows the levels passed in this run: 1 after the first, 2 after the second.
            assertEquals(passed + 1, game.preferences.getInteger("peak"));
            assertNotEquals(level, shown());
            assertTrue(texts().contains("УРОВЕНЬ " + (passed + 2)));
        }
        click(wrongAnswer(shown()));
        assertTrue(texts().contains("ТЫ ПРОИГРАЛ"));
    }

    @Test
    public void passButtonShowsWhenVideoLoadedAndMarksRightAnswerAfterIt() {
        ArgumentCaptor<Runnable> loaded = ArgumentCaptor.forClass(Runnable.class);
        ArgumentCaptor<Runnable> watched = ArgumentCaptor.forClass(Runnable.class);
        launch(ads);
        click("НАЧАТЬ ИГРУ");
        assertFalse(passButtonShown());
        verify(ads).checkLoadRewardedVideo(loaded.capture());
        // Running the captured callback stands in for the ad reporting it is loaded, which reveals
        // the pass button.
        loaded.getValue().run();
        click("ПРОПУСТИТЬ УРОВЕНЬ");
        verify(ads).showRewardedVideo(watched.capture());
        // Until the video's callback runs, the right answer keeps the normal style; afterwards it
        // switches to greenStyle.
        assertSame(game.style, button(shown().key).getStyle());
        watched.getValue().run();
        assertSame(game.greenStyle, button(shown().key).getStyle());
        assertFalse(passButtonShown());
        // A second check is requested after the video, and the captor's getValue now returns that
        // newer callback.
        verify(ads, times(2)).checkLoadRewardedVideo(loaded.capture());
        loaded.getValue().run();
        assertTrue(passButtonShown());
    }

    @Test
    public void loseScreenOffersOneContinueThenResets() {
        launch(null);
        click("НАЧАТЬ ИГРУ");
        click(shown().key);
        Level level = shown();
        click(wrongAnswer(level));
        assertTrue(texts().contains("ТЫ ПРОИГРАЛ"));
        assertTrue(texts().contains(level.question));
        assertTrue(texts().contains("ПРАВИЛЬНЫЙ ОТВЕТ:\n" + level.key));
        assertEquals(level.image.isEmpty() ? 1 : 2, pictures().size());
        // The first loss offers one continue, which marks the failed level passed, saves lose and
        // opens level 3.
        click("ПРОДОЛЖИТЬ ИГРУ");
        assertTrue(level.passed);
        assertTrue(game.preferences.getBoolean("lose"));
        assertTrue(texts().contains("УРОВЕНЬ 3"));

        // A second loss while lose is set hides continue and clears lose and the saved passes,
        // while peak keeps the 2 it reached.
        click(wrongAnswer(shown()));
        assertFalse(button("ПРОДОЛЖИТЬ ИГРУ").isVisible());
        assertFalse(game.preferences.getBoolean("lose"));
        assertFalse(game.preferences.contains(level.id));
        assertEquals(2, game.peak);
        click("МЕНЮ");
        assertTrue(texts().contains("РЕКОРД: 2"));
        click("НАЧАТЬ ИГРУ");
        assertTrue(texts().contains("УРОВЕНЬ 1"));
    }

    @Test
    public void backFromLoseScreenResetsProgress() {
        launch(null);
        click("НАЧАТЬ ИГРУ");
        Level level = shown();
        click(level.key);
        click(wrongAnswer(shown()));
        back();
        assertTrue(texts().contains("РЕКОРД: 1"));
        assertFalse(level.passed);
        assertFalse(game.preferences.contains(level.id));
    }

    @Test
    public void everySixthLossShowsAnInterstitial() {
        launch(ads);
        // Each loss goes start, wrong answer, menu, and the interstitial may appear only after the
        // sixth.
        for (int loss = 1; loss <= 6; loss++) {
            verify(ads, never()).showInterstitial();
            click("НАЧАТЬ ИГРУ");
            click(wrongAnswer(shown()));
            click("МЕНЮ");
        }
        verify(ads).showInterstitial();
    }

    @Test
    public void allLevelsPassedOpenWinScreenThatResetsButKeepsRecord() {
        launch(null);
        click("НАЧАТЬ ИГРУ");
        // Answers every level right, so the last pass opens the win screen.
        for (int i = 0; i < game.levels.length; i++)
            click(shown().key);
        assertTrue(texts().contains("ТЫ ВЫИГРАЛ"));
        assertTrue(pictures().contains(game.manager.get("a2.png", Texture.class)));
        // Winning clears the passed flags both in memory and in preferences.
        for (Level level : game.levels)
            assertFalse(level.passed || game.preferences.contains(level.id));
        click("МЕНЮ");
        assertTrue(texts().contains("РЕКОРД: " + game.levels.length));
        click("НАЧАТЬ ИГРУ");
        assertTrue(texts().contains("УРОВЕНЬ 1"));
    }

    @Test
    public void surpriseShowsPictureAndReturnsToMenu() {
        launch(null);
        click("СЮРПРИЗ");
        assertTrue(pictures().contains(game.manager.get("a1.png", Texture.class)));
        click("МЕНЮ");
        click("СЮРПРИЗ");
        // Back on the surprise screen returns to the menu instead of exiting.
        back();
        assertFalse(exited);
        button("НАЧАТЬ ИГРУ");
    }

    @Test
    public void backOnALevelKeepsProgress() {
        launch(null);
        click("НАЧАТЬ ИГРУ");
        Level level = shown();
        click(level.key);
        back();
        assertTrue(texts().contains("РЕКОРД: 1"));
        assertTrue(level.passed && game.preferences.getBoolean(level.id));
    }

    @Test
    public void progressLastsAcrossRestarts() {
        launch(null);
        click("НАЧАТЬ ИГРУ");
        List<String> passed = new ArrayList<>();
        passed.add(shown().id);
        click(shown().key);
        passed.add(shown().id);
        click(wrongAnswer(shown()));
        click("ПРОДОЛЖИТЬ ИГРУ");
        String saved = shown().id;
        // Disposing and launching again builds a new game that reads the same preferences file, as
        // a restart would.
        game.dispose();

        launch(null);
        assertTrue(texts().contains("РЕКОРД: 2"));
        // lose was saved by the continue and is read back at start.
        assertTrue(game.lose);
        for (Level level : game.levels)
            assertEquals(passed.contains(level.id), level.passed);
        click("ПРОДОЛЖИТЬ ИГРУ");
        assertTrue(texts().contains("УРОВЕНЬ 3"));
        assertEquals(saved, shown().id);
    }

    @Test
    public void interstitialEveryTenMinutesOfPlay() {
        launch(ads);
        Graphics graphics = Gdx.graphics;
        Gdx.graphics = mock(Graphics.class);
        // Each render now adds 300 seconds: after two renders the total is exactly 600 and no ad
        // shows; the third brings 900 and shows one, and the next two add 600 more without a
        // second ad.
        when(Gdx.graphics.getDeltaTime()).thenReturn(300f);
        game.render();
        game.render();
        verify(ads, never()).showInterstitial();
        game.render();
        verify(ads).showInterstitial();
        game.render();
        game.render();
        verify(ads).showInterstitial();
        // Restores the backend's graphics, so tearDown does not use the mock.
        Gdx.graphics = graphics;
    }
}
