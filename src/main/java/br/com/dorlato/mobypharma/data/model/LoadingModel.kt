package br.com.dorlato.mobypharma.data.model

/**
 * Placeholder row shown while a list is loading.
 */
class LoadingModel : IModel
