package br.com.dorlato.mobypharma.data.model

/**
 * Marker for every row a list adapter can show.
 */
interface IModel
