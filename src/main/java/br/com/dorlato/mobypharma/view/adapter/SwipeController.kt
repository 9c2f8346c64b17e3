/*
 * Drives swipe gestures on list rows whose holders expose a foreground main view and optional left
 * and right action views. getMovementFlags picks the allowed directions per holder. onChildDraw
 * then slides only the main view, shows the action view for the drag side, and highlights it with
 * a vibration once the drag passes 30% of the row width. clearView puts the look back when the
 * gesture ends, and onSwiped reports the side last drawn to the SwipeControllerActions callbacks.
 * The instance fields carry state from one frame to the next, so one controller follows one
 * gesture at a time.
 */
package br.com.dorlato.mobypharma.view.adapter

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.adapter.holder.IActionHolder

class SwipeController<T : IActionHolder> : ItemTouchHelper.Callback {

    /**
     * Set by onChildDraw from the sign of the latest dX, and read by onSwiped and clearView to
     * know which side was acted on.
     */
    private var buttonShowedState: ButtonsState
    private var swipeBack: Boolean = false
    private val buttonsActions: SwipeControllerActions
    private var currentAction: View? = null
    /**
     * Drag distance in pixels beyond which an action counts as forced; computed once and kept.
     */
    private var limitToSwipe = 0f
    private var widthElement = 0
    private var limitCalculated = false
    /**
     * One flag for both sides: true while the current side shows its highlighted look, so each
     * threshold crossing restyles and vibrates once instead of on every frame.
     */
    private var styleChanged = false
    var context: Context

    constructor(buttonsActions: SwipeControllerActions, context: Context) {
        buttonShowedState = ButtonsState.GONE
        this.buttonsActions = buttonsActions
        this.context = context
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // With both actions or neither, swiping both ways is allowed.
        val holder = viewHolder as T?
        // Swiping right reveals the left action, swiping left reveals the right action
        return makeMovementFlags(0, if (holder!!.hasActionLeft && !holder.hasActionRight) ItemTouchHelper.RIGHT else if (!holder.hasActionLeft && holder.hasActionRight) ItemTouchHelper.LEFT else ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT);
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The side comes from the last frame drawn, not from direction, so it matches the action
        // view the user last saw.
        if (buttonShowedState == ButtonsState.LEFT_VISIBLE) {
            buttonsActions.onLeftClicked(viewHolder.adapterPosition)
        } else if (buttonShowedState == ButtonsState.RIGHT_VISIBLE) {
            buttonsActions.onRightClicked(viewHolder.adapterPosition)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (viewHolder != null) {
            // Only the main view is handed to the default UI helper, so the action views beneath
            // it stay in place.
            val holder = viewHolder as T?
            getDefaultUIUtil().onSelected((holder?.getMainView()))
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val holder = viewHolder as T?

        if (!limitCalculated) {
            widthElement = holder!!.getMainView().width
            limitToSwipe = widthElement * getSwipeThreshold(viewHolder);
            limitCalculated = true
        }

        val forceAction = Math.abs(dX) > limitToSwipe

        // Hides the view shown on the previous frame, so only one side is visible after the drag
        // changes direction.
        currentAction?.visibility = View.GONE

        // A dX of zero falls to the right side.
        currentAction = if (dX > 0){
            buttonShowedState = ButtonsState.LEFT_VISIBLE
            holder?.getActionLeft()
        }else{
            buttonShowedState = ButtonsState.RIGHT_VISIBLE
            holder?.getActionRight()
        }

        if(dX > 0){
            // With a limit of 300, dX = 350 highlights the left action and vibrates once; moving
            // back to 250 vibrates again and resets it.
            if (forceAction){
                if(!styleChanged){
                    vibrateDevice()

                    holder?.getLabelActionLeft()!!.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    holder.getIconActionLeft().animate().scaleY(1.3f).scaleX(1.3f)
                    holder.getIconActionLeft().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                    holder.getActionLeft().setBackgroundColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.colorPrimary), 30))

                    styleChanged = true
                }
            }else{
                if (styleChanged){
                    vibrateDevice()

                    resetActionStyle(holder!!, true)

                    styleChanged = false;
                }
            }
        }else{
            if (forceAction){
                if(!styleChanged){
                    vibrateDevice()

                    holder?.getLabelActionRight()!!.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    holder.getIconActionRight().animate().scaleY(1.3f).scaleX(1.3f)
                    holder.getIconActionRight().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
                    holder.getActionRight().setBackgroundColor(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.colorPrimary), 30))

                    styleChanged = true
                }
            }else{
                if (styleChanged){
                    vibrateDevice()

                    resetActionStyle(holder!!, false)

                    styleChanged = false;
                }
            }
        }

        // Requires the holder to return a non-null action view for the side being drawn.
        currentAction!!.visibility = View.VISIBLE

        // Translates the main view by dX, uncovering the action view behind it.
        getDefaultUIUtil().onDraw(c, recyclerView, holder?.getMainView(), dX, dY, actionState, isCurrentlyActive)
    }

    /** Puts one side's action label, icon and background back to their resting grey look. */
    private fun resetActionStyle(holder: T, left: Boolean) {
        if (left) {
            holder.getLabelActionLeft()!!.setTextColor(ContextCompat.getColor(context, R.color.colorGrey))
            holder.getIconActionLeft().animate().scaleY(1f).scaleX(1f)
            holder.getIconActionLeft().setColorFilter(ContextCompat.getColor(context, R.color.colorGrey))
            holder.getActionLeft().setBackgroundColor(ContextCompat.getColor(context, R.color.colorFateSecondaryGrey3))
        } else {
            holder.getLabelActionRight()!!.setTextColor(ContextCompat.getColor(context, R.color.colorGrey))
            holder.getIconActionRight().animate().scaleY(1f).scaleX(1f)
            holder.getIconActionRight().setColorFilter(ContextCompat.getColor(context, R.color.colorGrey))
            holder.getActionRight().setBackgroundColor(ContextCompat.getColor(context, R.color.colorFateSecondaryGrey3))
        }
    }

    /**
     * Gives a 40 ms haptic tick, using VibrationEffect from API 26 and the older duration call
     * below that.
     */
    fun vibrateDevice(){
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(40, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                //deprecated in API 26
                vibrator.vibrate(40)
            }
        }
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return 0.3f;
    }

    /**
     * Runs when the gesture ends or is cancelled; undoes a highlight still applied, so a reused
     * holder starts out grey.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as T?
        if (styleChanged && holder != null) {
            resetActionStyle(holder, buttonShowedState == ButtonsState.LEFT_VISIBLE)
            styleChanged = false
        }
        getDefaultUIUtil().clearView(holder?.getMainView())
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder?, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val holder = viewHolder as T
        getDefaultUIUtil().onDrawOver(c, recyclerView, holder?.getMainView(), dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * While swipeBack is set, returns 0 so ItemTouchHelper sees no swipe direction for this call.
     */
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        if (swipeBack) {
            swipeBack = buttonShowedState !== ButtonsState.GONE
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    enum class ButtonsState {
        GONE,
        LEFT_VISIBLE,
        RIGHT_VISIBLE
    }
}
