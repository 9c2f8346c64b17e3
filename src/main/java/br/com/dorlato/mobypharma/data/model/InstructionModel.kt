/*
 * Pairs description text with an Int image value and is Serializable.
 */
package br.com.dorlato.mobypharma.data.model

import java.io.Serializable

class InstructionModel(var description: String, var image: Int) : IModel, Serializable
