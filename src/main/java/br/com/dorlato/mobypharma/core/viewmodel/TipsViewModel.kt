/*
 * Assembles a fixed, ordered list of in-app tips, each a title plus illustrated steps, when the
 * view model is created. Each builder reads a localized string array and title from resources and
 * pairs each text index with a matching drawable. The init block adds the tips in display order,
 * and getList hands out the result.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.InstructionModel
import br.com.dorlato.mobypharma.data.model.TipModel

class TipsViewModel(application: Application): BaseViewModel(application) {


    /**
     * Filled once in init and never rebuilt, so the texts follow the resource configuration at
     * construction time.
     */
    private var tips = ArrayList<IModel>()

    /**
     * The order here is the order callers see: new order, send message, payment, alarm, status.
     */
    init {
        tips.add(newOrder())
        tips.add(sendMessage())
        tips.add(payment())
        tips.add(alarm())
        tips.add(status())
    }

    private fun newOrder(): TipModel{
        val instructions = ArrayList<InstructionModel>()
        // The array must hold at least 9 entries; fewer makes the indexing below throw
        // ArrayIndexOutOfBoundsException, and extra entries are ignored.
        val textos = application.resources.getStringArray(R.array.text_tip_new_order)
        val title = application.resources.getString(R.string.label_tip_new_order)
        instructions.add(InstructionModel(textos[0], R.drawable.tip_neworder_1))
        instructions.add(InstructionModel(textos[1], R.drawable.tip_neworder_2))
        instructions.add(InstructionModel(textos[2], R.drawable.tip_neworder_3))
        instructions.add(InstructionModel(textos[3], R.drawable.tip_neworder_4))
        instructions.add(InstructionModel(textos[4], R.drawable.tip_neworder_5))
        instructions.add(InstructionModel(textos[5], R.drawable.tip_neworder_6))
        instructions.add(InstructionModel(textos[6], R.drawable.tip_neworder_7))
        instructions.add(InstructionModel(textos[7], R.drawable.tip_neworder_8))
        instructions.add(InstructionModel(textos[8], R.drawable.tip_neworder_9))

        return TipModel(title, instructions)
    }

    private fun sendMessage(): TipModel{
        val instructions = ArrayList<InstructionModel>()
        // Same pattern with two steps, so this array needs at least 2 entries.
        val textos = application.resources.getStringArray(R.array.text_tip_send_msg)
        val title = application.resources.getString(R.string.label_tip_send_msg)
        instructions.add(InstructionModel(textos[0], R.drawable.tip_sendmsg_1))
        instructions.add(InstructionModel(textos[1], R.drawable.tip_sendmsg_2))

        return TipModel(title, instructions)
    }

    private fun payment(): TipModel{
        val instructions = ArrayList<InstructionModel>()
        // Needs at least 3 entries, one per drawable below.
        val textos = application.resources.getStringArray(R.array.text_tip_payment)
        val title = application.resources.getString(R.string.label_tip_payment)
        instructions.add(InstructionModel(textos[0], R.drawable.tip_payment_1))
        instructions.add(InstructionModel(textos[1], R.drawable.tip_payment_2))
        instructions.add(InstructionModel(textos[2], R.drawable.tip_payment_3))

        return TipModel(title, instructions)
    }

    private fun alarm(): TipModel{
        val instructions = ArrayList<InstructionModel>()
        // Needs at least 4 entries; text and image are paired by position, so the order of both
        // must match.
        val textos = application.resources.getStringArray(R.array.text_tip_alarm)
        val title = application.resources.getString(R.string.label_tip_alarm)
        instructions.add(InstructionModel(textos[0], R.drawable.tip_alarm_1))
        instructions.add(InstructionModel(textos[1], R.drawable.tip_alarm_2))
        instructions.add(InstructionModel(textos[2], R.drawable.tip_alarm_3))
        instructions.add(InstructionModel(textos[3], R.drawable.tip_alarm_4))
        return TipModel(title, instructions)
    }

    private fun status(): TipModel{
        val instructions = ArrayList<InstructionModel>()
        val textos = application.resources.getStringArray(R.array.text_tip_status)
        val title = application.resources.getString(R.string.label_tip_status)
        // A single step: only the first array entry is used, with one image.
        instructions.add(InstructionModel(textos[0], R.drawable.tip_status))
        return TipModel(title, instructions)
    }

    /**
     * Returns the backing list itself, not a copy, so callers that modify it change this view
     * model's tips.
     */
    fun getList(): ArrayList<IModel>{
        return tips
    }

}
