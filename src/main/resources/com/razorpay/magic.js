// magic_version 1: the checkout helper bundled with the app.
window.magic = {version: "1"};
