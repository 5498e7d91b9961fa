package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A 3x3 block of selectable cells. Keeps track of the last placed mark
 * and checks whether the block is won or drawn.
 */
public class SubBoard {

	private Cell cells[][];
	public  CellMark winner;//determines who won this particular sub board.drawn when this board is won.
	public int row;
 	public int col;
	private ShapeRenderer renderer=new ShapeRenderer();
	private Cell lastCell;
 	private Rectangle overlayBounds;//the region covered by the overlay and the winner's mark, 240 * 240
	private boolean cellFilled;
	public boolean lineWon;//true if any row column or diagonal won
	public boolean gameOver;


	public SubBoard(float x,float y){

		layoutCells(x,y);
		renderer.setColor(0,0,0,0.364f);
		// Line checks read lastCell, so it must point at a real cell before any mark is placed.
		lastCell=cells[0][0];//the first cell selected
 	}

	public void setRowCol(int row, int col) {

		this.row = row;
		this.col = col;
	}

	private void layoutCells(float x,float y) {

		overlayBounds=new Rectangle();
		// Negative height makes the rectangle extend downward from 80 above the first row's y to
		// y-160, covering all three rows.
		overlayBounds.set(x,y+80,240,-240);

		cells=new Cell[3][3];
		float cellX=x;
 		for(int i=0;i<cells.length;i++){

			for(int j=0;j<cells[0].length;j++){

 				// cells[i][j] sits at x+80*j, y-80*i: i counts rows downward and j counts columns
 				// rightward.
 				cells[i][j]=new Cell(cellX,y);
				cells[i][j].setRowCol(i,j);

				cellX+=80f;	
  			}
			y-=80f;
 			cellX=x;
		}
 	}

	public void draw(){

		for(int i=0;i<cells.length;i++){
			
			for(int j=0;j<cells[0].length;j++){

				Cell c=cells[i][j];
				Rectangle r=c.getBounds();

				// Sprites are 75 wide on an 80 pitch, which leaves a 5-unit gap between cells.
				if(c.getState()==CellMark.ZERO){

					Graphics.zeroSprite.setBounds(r.x,r.y,75,75);
					Graphics.zeroSprite.draw(Graphics.batch);  
				}else if(c.getState()==CellMark.CROSS){

					Graphics.crossSprite.setBounds(r.x,r.y,75,75);
					Graphics.crossSprite.draw(Graphics.batch);  
				}else{
					Graphics.emptySprite.setBounds(r.x,r.y,75,75);
					Graphics.emptySprite.draw(Graphics.batch);
				}
			
			}
		}

		// A drawn board also gets the overlay. A mark is drawn over it only when winner is CROSS
		// or ZERO.
		if(gameOver){
			drawOverlay();
			//gameone cross ,or zero?
			if(winner==CellMark.CROSS){
				// overlayBounds.y is the top edge, so the 240-high mark starts 240 below it.
				Graphics.crossSprite.setBounds(overlayBounds.x,overlayBounds.y-240,240,240);
				Graphics.crossSprite.draw(Graphics.batch);
			}else if(winner==CellMark.ZERO){
				Graphics.zeroSprite.setBounds(overlayBounds.x,overlayBounds.y - 240, 240, 240);
				Graphics.zeroSprite.draw(Graphics.batch);
			}
		}
	}

	private void drawOverlay() {

		// Must be called while the batch is drawing. The batch is paused so the shape renderer
		// does not overlap it, then resumed.
		Graphics.batch.end();

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		renderer.setProjectionMatrix(Graphics.camera.combined);
		renderer.begin(ShapeRenderer.ShapeType.Filled);
 		renderer.rect(overlayBounds.x,overlayBounds.y,overlayBounds.width,overlayBounds.height);
		renderer.end();
 
		Graphics.batch.begin();
 	}

	/**
	 * On a hit, stores the row in clickIndex.x and the column in clickIndex.y. A click on a filled
	 * cell or outside the block returns false and leaves clickIndex unchanged.
	 */
	public boolean findEmptyCell(int x, int y,Vector2 clickIndex) {


		for(int i=0;i<cells.length;i++){
			
			for(int j=0;j<cells[0].length;j++){
				
				if(cells[i][j].getBounds().contains(x, y) && cells[i][j].getState()== CellMark.EMPTY){
					clickIndex.x=i;clickIndex.y=j;
					return true;
				}  
			}
		}
		return false;
  	}

	/**
	 * Checks for a won line or a draw and locks the cells once the board is over.
	 * @return whether this board is over
     */

	public boolean updateState(){

		// A draw is checked only when no line was won, so a win on the last free cell is not also
		// reported as a draw.
		checkLines();
		if(!gameOver)
  			checkDraw();
		if(gameOver)
			lockCells();
		return gameOver;
 	}

 	private void lockCells(){

		for(int i=0;i<cells.length;i++){

			for(int j=0;j<cells[0].length;j++){

				cells[i][j].setSelected(true);
			}
		}
	}



	private void checkLines() {

 		// Only lines through lastCell are tested, so the mark just placed lies in each one. Three
 		// equal states then mean three of that mark, never three EMPTY. Once lineWon is true it
 		// stays true.
 		if(!lineWon)
			checkColumn();
 		if(!lineWon)
			checkRow();

		if(!lineWon && lastCell.getRow()==lastCell.getCol())
			checkDiagonal();
		// Anti-diagonal cells satisfy row == 2 - column. The centre lies on both diagonals.
		if(!lineWon && (lastCell.getRow()==cells[0].length-1-lastCell.getCol()) )
			checkAntiDiagonal();
		if(lineWon)
			gameOver=true;
	}

	/**
	 * If all cells are checked in board and none of the rows or columns or diagonals
	 * are checked ,then its a draw
     */
 	private void checkDraw() {

		// Returns at the first unselected cell, so only a full block counts as a draw.
		for(int i=0;i<cells.length;i++){
			for(int j=0;j<cells[0].length;j++){

				cellFilled= cells[i][j].isSelected();
				if(!cellFilled)
					return;
			}
		}

		Sounds.onBoardDraw();
		gameOver=true;
	}

	private void checkDiagonal() {

		for(int i=0,j=0;i<cells.length-1;i++,j++){

			// Compares neighbours pairwise: (0,0) with (1,1), then (1,1) with (2,2).
			lineWon= cells[i][j].getState()==cells[i+1][j+1].getState();
			if(lineWon==false)
				return;
 		}
	}

	private void checkAntiDiagonal() {

		// Compares (2,0) with (1,1), then (1,1) with (0,2).
		for(int i=cells.length-1,j=0;i>0;i--,j++){

			lineWon = cells[i][j].getState()==cells[i-1][j+1].getState();
			if(lineWon==false)
				return;
		}
	}

	private void checkRow() {

		int row=lastCell.getRow();

 		for(int i=0;i<cells[0].length-1;i++){

			lineWon= cells[row][i].getState()==cells[row][i+1].getState();
 			if(lineWon==false)
				return;
  		}
	}

	private void checkColumn() {

		int col=lastCell.getCol();

		for(int i=0;i<cells.length-1;i++){

			lineWon = cells[i][col].getState()==cells[i+1][col].getState();
			if(lineWon==false)
				return;
 		}
	}

	/**
	 * Overwrites whatever the cell holds. lastCell must be updated before updateState, which tests
	 * only the lines through it.
	 */
	public void placeMark(int row,int col,CellMark playerSymbol) {

 		cells[row][col].setState(playerSymbol);
		lastCell=cells[row][col];
		lastCell.setSelected(true);
 	}

	/**
	 * Returns the live array, so changes made through it affect this board.
	 */
	public Cell[][] getCells() {
		return cells;
	}
}
