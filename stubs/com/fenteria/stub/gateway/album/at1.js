// Album template "at1": shows the album's photos one after another, with its music. The page tells
// the app it has loaded; the app then calls setPics, setMusic and setStart.
var photos = [], shown = 0, music = null;

function show() {
    if (photos.length > 0) {
        document.getElementById('photo').src = 'file://' + photos[shown % photos.length];
    }
}

function setPics(list) {
    photos = list;
    show();
}

function setMusic(url, lyric) {
    music = new Audio(url);
}

function setStart() {
    if (music) {
        music.play();
    }
    setInterval(function () {
        shown++;
        show();
    }, 3000);
}

window.onload = function () {
    fenteriaActivityLocal.onLoadCompelte();
};
