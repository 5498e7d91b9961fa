/*
 * Builds a scene2d dialog that asks for one player name or two and hands the typed names to a
 * NavigationListener when OK is released, while Cancel calls onClose. The constructor and
 * setSingleNameMode both go through buildLayout, which clears the dialog and rebuilds the
 * background, labels, fields and buttons for the current mode. The online flag is read only when
 * OK is released in single-name mode, so setOnline takes effect without a rebuild.
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public class NameInputDialog extends Dialog {

	private TextField player1NameField;
	private Image background;
	private TextField player2NameField;
	private NavigationListener listener;
	private ImageButton okButton;
	private ImageButton cancelButton;
	private boolean singleNameMode;
	public boolean online;

	public NameInputDialog(TextureAtlas atlas, boolean singleName, NavigationListener listener) {
		super("", Graphics.skin);

		this.singleNameMode = singleName;
		this.listener = listener;

		buildLayout();
	}

	/**
	 * Sets the shared Graphics.font back to white after building the layout. The field text is black
	 * because its TextFieldStyle has its own colour.
	 */
	private void buildLayout() {
		if (singleNameMode) {
			buildSingleNameLayout();
		} else {
			buildMultiNameLayout();
		}

		Graphics.font.setColor(Color.WHITE);
	}
	
	private void buildMultiNameLayout() {
		// clear removes the actors of any earlier layout, so switching modes does not stack a
		// second set of fields and buttons.
		this.clear();
		background = new Image(Graphics.skin.getDrawable("popup_large"));
		background.setPosition(69, 325);
		this.addActor(background);

		Label.LabelStyle labelStyle = new Label.LabelStyle(Graphics.font, Color.WHITE);
		Label player1Label = new Label("Enter player 1 name:", labelStyle);
		player1Label.setPosition(140, 820);
		this.addActor(player1Label);

		// Both name fields share this one style object, so a change to it affects both.
		TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(Graphics.font, Color.BLACK, null, null, Graphics.skin.getDrawable("text field"));

		// Fields start filled with default names, so pressing OK without typing sends those names
		// unchanged.
		player1NameField = new TextField("Player 1", textFieldStyle);
		player1NameField.setBounds(180, 700, 400, 100);
		this.addActor(player1NameField);

		Label player2Label = new Label("Enter player 2 name:", labelStyle);
		player2Label.setPosition(140, 630);
		this.addActor(player2Label);

		player2NameField = new TextField("Player 2", textFieldStyle);
		player2NameField.setBounds(180, 510, 400, 100);
		this.addActor(player2NameField);

		cancelButton = new ImageButton(Graphics.skin.getDrawable("cancel"));
		okButton = new ImageButton(Graphics.skin.getDrawable("ok"));
		this.addActor(cancelButton);
		this.addActor(okButton);

		okButton.setPosition(180, 310);
		okButton.addListener(new InputListener() {

			// Returning true from touchDown claims the touch, which is what makes scene2d deliver
			// the matching touchUp below.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Sounds.playClick();
				System.out.println("NameInputScreen.initializeForMultiNameInput().new InputListener() {...}.touchUp()");
				// Multi-name mode passes both field texts and always passes online as false.
				listener.startGame(true, player1NameField.getText(), player2NameField.getText(), false);
			}
		});

		cancelButton.setPosition(480, 310);
		cancelButton.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Sounds.playClick();
				listener.onClose();
			}
		});
	}

	private void buildSingleNameLayout() {
		this.clear();
		background = new Image(Graphics.skin.getDrawable("popup_small"));
		background.setPosition(69, 390);
		this.addActor(background);

		Label.LabelStyle labelStyle = new Label.LabelStyle(Graphics.font, Color.WHITE);
		Label player1Label = new Label("Enter your name:", labelStyle);
		player1Label.setPosition(180, 720);
		this.addActor(player1Label);

		TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(Graphics.font, Color.BLACK, null, null, Graphics.skin.getDrawable("text field"));
		player1NameField = new TextField("Player 1", textFieldStyle);
		player1NameField.setBounds(180, 570, 400, 100);
		this.addActor(player1NameField);

		cancelButton = new ImageButton(Graphics.skin.getDrawable("cancel"));
		okButton = new ImageButton(Graphics.skin.getDrawable("ok"));
		this.addActor(cancelButton);
		this.addActor(okButton);

		okButton.setPosition(180, 375);
		okButton.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Sounds.playClick();
				// Passes null as the second name and reads online at release time rather than at
				// build time.
				listener.startGame(true, player1NameField.getText(), null, online);
			}
		});

		cancelButton.setPosition(480, 375);
		cancelButton.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				Sounds.playClick();
				listener.onClose();
			}
		});
	}
	
	/**
	 * Rebuilds the whole layout, so any text typed into the old fields is replaced by the
	 * defaults.
	 */
	public void setSingleNameMode(boolean singleName) {
		this.singleNameMode = singleName;
		buildLayout();
	}
	
	public void setOnline(boolean online){
		this.online = online;
	}
}
