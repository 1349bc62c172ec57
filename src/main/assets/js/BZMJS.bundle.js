/* The tenant's page script: nothing beyond story.js for this app. */
