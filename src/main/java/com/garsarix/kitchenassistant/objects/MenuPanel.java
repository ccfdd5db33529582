/*
 * Builds a full-screen slide-in side menu. A transparent catcher closes it, and it shows a panel
 * 65% of the screen wide with a title bar, a scrollable list with one entry per MENU value, four
 * icon links, a version label, a language toggle and, when ads are on, a disable-ads button. The
 * constructor ends with hide(0), so the panel starts off-screen and invisible until show() slides
 * it back to x=0. Picking an entry builds a new screen, sets it on instance, hides the panel and
 * highlights that entry through setChoosedElement. updateHeight and updateLanguage find each
 * entry's text through fixed child indexes and re-lay-out elements against adsHeight.
 */
package com.garsarix.kitchenassistant.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.garsarix.kitchenassistant.Colors;
import com.garsarix.kitchenassistant.screens.DictionaryScreen;
import com.garsarix.kitchenassistant.screens.HelpScreen;
import com.garsarix.kitchenassistant.screens.RecountScreen;
import com.garsarix.kitchenassistant.screens.SavedScreen;
import com.garsarix.kitchenassistant.screens.SettingsScreen;
import com.garsarix.kitchenassistant.screens.TimersScreen;
import com.garsarix.kitchenassistant.uielements.LRALabel;

import java.util.HashMap;

import static com.garsarix.kitchenassistant.AppBase.*;

public class MenuPanel extends Group {
    /**
     * Declaration order sets the list order from top to bottom, and each lowercased name forms the
     * text key, e.g. RECOUNT gives "menu_recount".
     */
    public enum MENU {RECOUNT, DICTIONARY, SAVED, SETTINGS, TIMERS, HELP};
    LRALabel title;
    Table menuTable;
    ScrollPane scrollPane;
    MENU choosedElement;
    /**
     * Each row group holds its LRALabel at child index 0, which setChoosedElement and
     * updateLanguage cast and restyle or retext.
     */
    HashMap<MENU, Group> menuElements;
    Image review, mail, share, inst;
    LRALabel version;
    LRALabel language;
    /**
     * Stays null when ads were already disabled at construction, so every later use checks it for
     * null first.
     */
    Group disableAds;

    public MenuPanel(){
        setBounds(0, 0, width, height);

        // Added first so it lies beneath the panel. Taps on the panel hit the background image
        // instead, so only taps in the uncovered 35% on the right reach this listener and close
        // the menu.
        Group box = new Group();
        box.setBounds(0, 0, getWidth(), getHeight());
        box.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide(0.2f);
            }
        });
        addActor(box);

        Image background = new Image(appController.getObjectsAtlas().findRegion("white"));
        background.setBounds(0, 0, getWidth()*0.65f, getHeight());
        background.setColor(Colors.menuBackgroundColor);
        addActor(background);

        Image bar = new Image(appController.getObjectsAtlas().findRegion("white"));
        // The bar fills the top 17.5% of the screen, from 0.825 to 1.0 of height, and the title
        // label reuses its bounds.
        bar.setBounds(0, height*0.825f, background.getWidth(), height*0.175f);
        bar.setColor(Colors.menuTitleColor);
        addActor(bar);

        title = new LRALabel(languagesManager.getString("app_name"), appController.getLabelStyle("MainFont", Color.WHITE), 0.45f, Touchable.disabled, Align.center, 0, bar.getY(), bar.getWidth(), bar.getHeight());
        title.setWrap(true);
        addActor(title);

        menuTable = new Table();
        scrollPane = new ScrollPane(menuTable);

        scrollPane.setSmoothScrolling(true);
        // Horizontal scrolling is turned off and vertical scrolling kept.
        scrollPane.setScrollingDisabled(true, false);
        // The list area runs from 30% to 82.5% of height, so it ends exactly at the bottom of the
        // title bar.
        scrollPane.setBounds(0, height*0.3f, background.getWidth(), height*0.525f);
        menuTable.setSize(scrollPane.getWidth(), scrollPane.getHeight());
        // top() keeps the rows packed at the top of the table instead of centred vertically.
        menuTable.top();
        addActor(scrollPane);

        choosedElement = MENU.RECOUNT;
        menuElements = new HashMap<MENU, Group>();
        for(int i=0;i<MENU.values().length;i++) {
            Group e = new Group();
            e.setSize(background.getWidth(), height*0.08f);

            LRALabel label = new LRALabel(languagesManager.getString("menu_" + MENU.values()[i].name().toLowerCase()), appController.getLabelStyle("MainFont", Color.WHITE), 0.3f, Touchable.disabled, Align.center, 0, 0, e.getWidth(), e.getHeight());
            e.addActor(label);

            // The first highlight uses the same colour setChoosedElement applies, so the initial
            // state matches a later selection of RECOUNT.
            if(MENU.values()[i].equals(choosedElement))
                label.setStyle(appController.getLabelStyle("MainFont", Colors.infoLabelShadow));

            menuElements.put(MENU.values()[i], e);
            this.menuTable.add(e);
            this.menuTable.row();
        }

        // Each listener builds a fresh screen on every tap, even when that entry is already
        // selected, and replaces the matching field on instance.
        menuElements.get(MENU.RECOUNT).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                instance.recountScreen = new RecountScreen();
                instance.setScreen(instance.recountScreen);
                hide(0.2f);
                setChoosedElement(MENU.RECOUNT);
            }
        });
        menuElements.get(MENU.DICTIONARY).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                instance.dictionaryScreen = new DictionaryScreen();
                instance.setScreen(instance.dictionaryScreen);
                hide(0.2f);
                setChoosedElement(MENU.DICTIONARY);
            }
        });
        menuElements.get(MENU.SAVED).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                instance.savedScreen = new SavedScreen();
                instance.setScreen(instance.savedScreen);
                hide(0.2f);
                setChoosedElement(MENU.SAVED);
            }
        });
        menuElements.get(MENU.SETTINGS).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                instance.settingsScreen = new SettingsScreen();
                instance.setScreen(instance.settingsScreen);
                hide(0.2f);
                setChoosedElement(MENU.SETTINGS);
            }
        });
        menuElements.get(MENU.TIMERS).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                instance.timersScreen = new TimersScreen();
                instance.setScreen(instance.timersScreen);
                hide(0.2f);
                setChoosedElement(MENU.TIMERS);
            }
        });
        menuElements.get(MENU.HELP).addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                instance.helpScreen = new HelpScreen();
                instance.setScreen(instance.helpScreen);
                hide(0.2f);
                setChoosedElement(MENU.HELP);
            }
        });

        // The size is 10% of height, capped so four icons fit in 90% of the panel width. Example:
        // with height 1000 and panel width 300, 100 exceeds 67.5, so the size becomes 67.5.
        float iconsSize = height * 0.1f;
        if(iconsSize > background.getWidth()*0.9f/4)
            iconsSize = background.getWidth()*0.9f/4;
        review = new Image(appController.getObjectsAtlas().findRegion("review"));
        // Each icon begins half a quarter-column gap after the previous icon's right edge. With a
        // quarter of 75 and size 67.5, the gap is 3.75 and the x values are 3.75, 75, 146.25 and
        // 217.5, so the last icon ends at 285, inside 300.
        review.setBounds((background.getWidth()/4 - iconsSize)*0.5f, height*0.075f, iconsSize, iconsSize);
        review.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nativeFeatures.review();
            }
        });
        addActor(review);
        mail = new Image(appController.getObjectsAtlas().findRegion("mail"));
        mail.setBounds(review.getRight() + (background.getWidth()/4 - iconsSize)*0.5f, height*0.075f, iconsSize, iconsSize);
        mail.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nativeFeatures.sendMail();
            }
        });
        addActor(mail);
        share = new Image(appController.getObjectsAtlas().findRegion("share"));
        share.setBounds(mail.getRight() + (background.getWidth()/4 - iconsSize)*0.5f, height*0.075f, iconsSize, iconsSize);
        share.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nativeFeatures.share();
            }
        });
        addActor(share);
        inst = new Image(appController.getObjectsAtlas().findRegion("inst"));
        inst.setBounds(share.getRight() + (background.getWidth()/4 - iconsSize)*0.5f, height*0.075f, iconsSize, iconsSize);
        inst.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                nativeFeatures.openInstagram();
            }
        });
        addActor(inst);


        // The version text fills the bottom strip, 7.5% of height, from 10% to 70% of the panel
        // width.
        version = new LRALabel(languagesManager.getString("app_version") + " " + nativeFeatures.getAppVersion(),
                appController.getLabelStyle("MainFont", Color.WHITE),
                0.25f, Touchable.disabled, Align.left, background.getWidth()*0.1f, 0f, background.getWidth()*0.6f, height*0.075f);
        addActor(version);
        // This label is touch-enabled and right-aligned in the 70%–90% slot next to the version
        // label.
        language = new LRALabel(languagesManager.getLanguage().toUpperCase(), appController.getLabelStyle("MainFont", Color.WHITE), 0.25f, Touchable.enabled, Align.right, background.getWidth()*0.7f, 0, background.getWidth()*0.2f, height*0.075f);
        language.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
                // Only "ru" switches to "en"; any other current language switches to "ru". The
                // choice is flushed to preferences so it persists.
                if(languagesManager.getLanguage().equals("ru")){
                    languagesManager.setLanguage("en");
                    appController.getGamePreferenses().putString("LANGUAGE", "en").flush();
                } else {
                    languagesManager.setLanguage("ru");
                    appController.getGamePreferenses().putString("LANGUAGE", "ru").flush();
                }
                // The panel starts closing first, then its own label shows the new code before the
                // app-wide language update runs.
                hide(0.2f);
                language.setText(languagesManager.getLanguage().toUpperCase());
                instance.updateLanguage();
                return true;
            }
        });
        addActor(language);

        // Decided once, at construction; later changes go through removeDisableAds.
        if(!isAdsDisabled) {
            disableAds = disableAds();
            addActor(disableAds);
        }

        // Duration 0 puts the panel off-screen and transparent at once.
        hide(0);
    }

    public void show(){
        // Layout is refreshed on every show because adsHeight may have changed since the last one.
        updateHeight();

        // Raises the panel above its siblings so the menu draws and receives touches on top.
        setZIndex(1000);
        // Clearing pending actions stops a running hide from fighting the slide-in; the fade-in is
        // instant, then the move takes 0.2 s.
        clearActions();
        addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveTo(0, 0, 0.2f)));
    }

    public void hide(float time){
        clearActions();
        // The fade-out runs only after the slide finishes, so the panel moves visibly, then turns
        // invisible at x = -width.
        addAction(Actions.sequence(Actions.moveTo(-getWidth(), 0, time), Actions.fadeOut(0)));
    }

    public void setChoosedElement(MENU elem){
        choosedElement = elem;
        for(int i=0;i<MENU.values().length;i++){
            ((LRALabel) menuElements.get(MENU.values()[i]).getChild(0)).setStyle(appController.getLabelStyle("MainFont", choosedElement == MENU.values()[i] ? Colors.infoLabelShadow : Color.WHITE));
        }
    }

    public MENU getChoosedElement(){
        return choosedElement;
    }

    public void updateHeight(){
        // Everything in the lower area moves up by adsHeight, and the list shrinks by the same
        // amount so its top stays at 82.5%. Example: with height 1000 and adsHeight 50, the pane
        // sits at y 350 with height 475, the icons at 125 and the disable-ads group at 225.
        scrollPane.setHeight(height*0.525f - adsHeight);
        scrollPane.setY(height*0.3f + adsHeight);
        menuTable.setHeight(scrollPane.getHeight());
        menuTable.top();

        review.setY(height*0.075f + adsHeight);
        mail.setY(review.getY());
        share.setY(review.getY());
        inst.setY(review.getY());
        version.setY(adsHeight);
        language.setY(adsHeight);

        if(disableAds != null)
            disableAds.setY(height*0.175f + adsHeight);
    }

    public void updateLanguage(){
        title.setText(languagesManager.getString("app_name"));
        version.setText(languagesManager.getString("app_version") + " " + nativeFeatures.getAppVersion());
        for(int i=0;i<MENU.values().length;i++){
            LRALabel label = ((LRALabel) menuElements.get(MENU.values()[i]).getChild(0));
            label.setText(languagesManager.getString("menu_" + MENU.values()[i].name().toLowerCase()));
        }
        if(disableAds != null)
            ((LRALabel) disableAds.getChild(1)).setText(languagesManager.getString("disable_ads"));
    }

    private Group disableAds(){
        Group g = new Group();
        // The group takes the band from 17.5% to 30% of height, between the icons and the list.
        g.setBounds(0, height*0.175f, getWidth()*0.65f, height*0.125f);

        Button disableAds = new Button(new NinePatchDrawable(appController.getObjectsAtlas().createPatch("btn_up")), new NinePatchDrawable(appController.getObjectsAtlas().createPatch("btn_down")));
        disableAds.setBounds(0, 0, g.getWidth(), g.getHeight());
        disableAds.setColor(Colors.infoLabel);
        g.addActor(disableAds);
        disableAds.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y){
                nativeFeatures.disableAds();
            }
        });

        // Added after the button so it draws on top and sits at child index 1, which
        // updateLanguage relies on.
        LRALabel disable = new LRALabel(languagesManager.getString("disable_ads"), appController.getLabelStyle("MainFont", Colors.titleText), 0.3f, Touchable.disabled, Align.center, disableAds.getX(), disableAds.getY(), disableAds.getWidth(), disableAds.getHeight());
        g.addActor(disable);

        return g;
    }

    public void removeDisableAds(){
        // Detaches the group only once both conditions hold. The field keeps its reference, so
        // later layout and text updates still reach the detached group.
        if(disableAds != null && isAdsDisabled) {
            disableAds.remove();
        }
    }
}
