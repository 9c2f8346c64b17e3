/*
 * A named list of InstructionModel entries, as a Java-serializable IModel.
 */
package br.com.dorlato.mobypharma.data.model

import java.io.Serializable

class TipModel(
        var name: String,
        var instructions: ArrayList<InstructionModel>
) : IModel, Serializable
