package se.dravanor.app.ui
